/*
 * Shows invite rules in an embedded web page whose address comes from the "inviteUrl" argument,
 * with a progress bar driven by a chrome client. The top-right text button and the join button
 * both just finish the fragment. onClose stops and tears down the web view, ending with destroy,
 * so the view cannot be used after that.
 */
package com.belrefen.option.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.ui.InnerWebView;
import com.ixberix.tiku.kjzc.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class InviteRuleFragment extends BaseTitleFragment {

    private InnerWebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getBody() {
        return R.layout.op_fm_invite_rule;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.gen_btn_topright == id || R.id.op_btn_at_once_join == id) {
            finish();

        }
    }

    @Override
    public void onClose() {
        super.onClose();
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroyDrawingCache();
        webView.onPause();
        webView.destroy();
    }

    @Override
    public void onInit() {
        super.onInit();

        setTitle(R.string.op_rule_title);
        addRightText(R.string.op_rule_shares).setOnClickListener(this);
        root.findViewById(R.id.op_btn_at_once_join).setOnClickListener(this);

        webView = (InnerWebView) root.findViewById(R.id.op_web_invite_rule);
        webView.setWebChromeClient(new ProgressClient());
        progressBar = (ProgressBar) root.findViewById(R.id.op_web_progress_bar);

        // Detaches any JavaScript interface registered under this name before scripts are enabled
        // and the page loads.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String url = getArguments().getString("inviteUrl");
        if (TextUtils.isEmpty(url)) {
            url = "http://www.learning.example";
        } else if (!url.startsWith("http")) {
            StringBuilder sb = new StringBuilder();
            sb.append("http://").append(url);
            url = sb.toString();
        }
        webView.loadUrl(url);
    }

    private class ProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again, so a new load brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }
}
