/*
 * Invisible activity that routes the "url" extra and then closes at once: web addresses go to the
 * H5 page and other scheme links go to the router.
 */
package com.belrefen.common.arouter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.util.TextChecker;

/**
 * 链接路由：网页链接打开网页，应用链接（scheme://页面路径?参数）打开对应的原生页面
 */
@Route(path = "/router/")
public class RouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (!TextChecker.isBlankText(url)) {
            if (url.startsWith("http")) {
                RouteNavigator.openH5Page(url);
            } else if (url.contains("://")) {
                ARouter.getInstance().build(Uri.parse(url.replaceFirst("://(app/)?", "://app/"))).navigation(this);
            }
        }
        // Finishes for blank or unmatched urls too, so the activity never stays on screen.
        finish();
    }
}
