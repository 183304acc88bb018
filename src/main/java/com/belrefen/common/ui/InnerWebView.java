package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面内嵌的网页，显示一段html内容
 */
public class InnerWebView extends WebView {

	public InnerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadContent(String html) {
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
