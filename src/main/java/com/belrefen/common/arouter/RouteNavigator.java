/*
 * Wraps ARouter so callers can open screens, web pages and services by route string or link. Most
 * methods build a Postcard for a path, attach at most one extra under a fixed key, and navigate.
 * getService and getFragment instead return what ARouter resolves. navigateByUri sends http links
 * to the H5 page, rewrites other links so their host is "app", and falls back to the "/router/"
 * web route with the original link text when no route matches.
 */
package com.belrefen.common.arouter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.TextChecker;

public class RouteNavigator {

    /**
     * Throws on a null class before asking ARouter; whatever ARouter returns for a class with no
     * registered provider is passed through unchanged.
     */
    public static final <T> T getService(Class<T> apiClass) {
        if(apiClass == null) {
            throw new RuntimeException("Api service is null!");
        }
        return ARouter.getInstance().navigation(apiClass);
    }

    public static final void openLoginPage() {
        navigate("/login/activity");
    }

    public static final void openH5Page(String url) {
        if(TextChecker.isBlankText(url))
            return;
        // A URL that already has student_flag is left alone, so the source parameters are not
        // appended twice.
        if(url.contains("") && !url.contains("student_flag")) {
            url = AppUtils.appendSourceParams(url);
        }
        ARouter.getInstance().build("/common/h5/index").withString("url", url).navigation();
    }

    /**
     * The int travels under the key "id", which the target screen must read.
     */
    public static final void navigateWithInt(String route, int val) {
        ARouter.getInstance().build(route).withInt("id", val).navigation();
    }

    public static final void navigateWithBundle(String route, Bundle bundle) {
        ARouter.getInstance().build(route).with(bundle).navigation();
    }

    /**
     * The short travels under the key "KEY", so the target must read that exact key.
     */
    public static final void navigateWithShort(String route, short value) {
        ARouter.getInstance().build(route).withShort("KEY", value).navigation();
    }

    public static final void navigate(String route) {
        ARouter.getInstance().build(route).navigation();
    }

    public static final void navigate(String route, int val) {
        navigateWithInt(route, val);
    }

    /**
     * Needs an explicit short argument; a plain literal such as 5 resolves to the int overload and
     * is sent as "id" instead.
     */
    public static final void navigate(String route, short val) {
        navigateWithShort(route, val);
    }

    public static final Fragment getFragment(String route) {
        // Casts ARouter's result directly, so a route whose target is not a support-library
        // Fragment throws ClassCastException.
        return (Fragment)ARouter.getInstance().build(route).navigation();
    }

    public static final void openWebRouter(final String url){
        ARouter.getInstance().build("/router/").withString("url",url).navigation();
    }

     public static final void navigateByUri(final String link) {
        if(TextChecker.isBlankText(link)) {
            Logger.error("Route path is Empty");
            return;
        }
        // Any link starting with http, https included, is shown in the web page instead of being
        // routed.
        if(link.startsWith("http")) {
            openH5Page(link);
            return;
        }
        final String host = Uri.parse(link).getHost();
        StringBuilder linkBuilder = new StringBuilder(link);
        if(!"app".equals(host)){
            linkBuilder.insert(link.indexOf(":") + 3, "app/");
        }
        ARouter.getInstance().build(Uri.parse(linkBuilder.toString())).navigation(null, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {

            }

            // Runs when ARouter has no route for the rewritten link; the fallback starts from the
            // original link text, not the rewritten one.
            @Override
            public void onLost(Postcard postcard) {
                // 路由未找到时交给网页路由处理
                String path = link;
                if ("app".equals(host)) {
                    // replace strips every "app/" occurrence in the link, not only the one in the
                    // host position.
                    path = link.replace("app/", "");
                } else {
                    if(path.contains("xxx")) {
                        path = path.replace("", "");
                    }
                }
                // The fallback uses the same "/router/" web route as openWebRouter.
                ARouter.getInstance().build("/router/").withString("url",path).navigation();
            }

            @Override
            public void onArrival(Postcard postcard) {

            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }
}
