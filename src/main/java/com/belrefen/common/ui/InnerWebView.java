/*
 * SDK WebView subclass that can also render an HTML string in place.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * A web view placed inside a page (invite rules, live summary) that can also show an HTML snippet.
 */
public class InnerWebView extends WebView {

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadContent(String html) {
        // There is no base URL, so relative links in the snippet do not resolve against any site.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
