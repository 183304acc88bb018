/*
 * Shows the entry screen, with a register button and a clickable login text that both navigate
 * through ARouter. On each resume it moves to the main screen and closes once the user is logged
 * in with a non-blank SheQun student id. As a VideoUrlCallback it picks the notch or normal URL
 * and downloads that file on a background thread, unless the cached video path already contains
 * its name.
 */
package com.ixberix.tiku.kjzc;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.home.video.VideoCacheLoader;
import com.belrefen.home.video.VideoUrlCallback;
import com.belrefen.home.video.VideoUrls;
import com.belrefen.util.app.ScreenUtil;
import com.belrefen.util.callback2.HttpClient;
import com.belrefen.util.ui.CustomVideoView;

import java.io.File;

public class GuideActivity extends BaseFragmentActivity implements View.OnClickListener, VideoUrlCallback {
    private CustomVideoView videoView;
    /**
     * Created on the first usable URL result and released in onRelease.
     */
    private VideoCacheLoader videoCache;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        Button btnReg = findViewById(R.id.btn_register);
        TextView tvLogin = findViewById(R.id.tv_login);
        // Rounded background with a 10 px radius, built in code.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(10);
        bg.setColor(0xFFFD7762);
        btnReg.setBackground(bg);
        // The whole text is one ClickableSpan. LinkMovementMethod is what lets the span receive
        // clicks, and the transparent highlight removes the press color.
        SpannableString span = new SpannableString("账号登录");
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/login/activity").navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the app's main color instead of the default link color.
                ds.setColor(getResources().getColor(R.color.main_color_new));
            }
        },0,span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLogin.setText(span);
        tvLogin.setHighlightColor(Color.TRANSPARENT);
        tvLogin.setMovementMethod(LinkMovementMethod.getInstance());
        btnReg.setOnClickListener(this);
    }

    /**
     * Returns quietly on a null result, on a blank URL, or on a URL with no slash to take a file
     * name from.
     */
    @Override
    public void onVideoUrlResult(VideoUrls t, String message) {
        if (t == null) {
            return ;
        }
        videoUrl = ScreenUtil.isNotchScreen(this)? t.getIponexUrl() : t.getNormalUrl();
        if (AppUtils.isBlankOrNull(videoUrl) || !videoUrl.contains("/")) {
            return ;
        }
        // The file name is everything after the last slash, e.g. ".../v/intro.mp4" gives
        // "intro.mp4"; a cached path containing it skips the download.
        final String fileName =
                videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        if (videoCache == null)
            videoCache = new VideoCacheLoader();

        String path = videoCache.getVideoFilePath();
        if (!AppUtils.isBlankOrNull(path) && path.contains(fileName)) {
            return ;
        }
        // Downloads off the main thread into the app's "video" files directory under the same
        // name; the download's outcome is not checked here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new HttpClient().download(videoUrl,
                        new File(FileUtils.getDiskFilesDir(getApplicationContext(), "video"),
                                fileName));
            }
        }).start();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (videoCache != null)
            videoCache.release();
    }



    @Override
    public void onClick(View v) {
        if (R.id.btn_register == v.getId()) {
            ARouter.getInstance().build("/register/activity").navigation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null)
            videoView.start();

        // Checked on every resume, so returning here after login or registration leads on to the
        // main screen.
        if (User.me().isLogin() && !AppUtils.isBlankOrNull(User.me().getSheQunStudentId())) {
            RouteNavigator.navigate("/main/activity");
            finish();
        }
    }
}
