/*
 * Shows the mall web page in a WebView, using the mall URL from the shared system config or a
 * built-in address when none is set. Links followed inside the page are not loaded here but opened
 * as separate H5 pages. A JavaScript bridge registered as "android" receives this fragment as its
 * UpdateListener, and update handles two messages: 117 marks the page finished and 112 loads a
 * given URL.
 */
package com.belrefen.home.fragment;

import android.view.View;
import android.widget.ProgressBar;

import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.util.ui.BaseFragment;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.webjs.KjzcJsBridge;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class StoreFragment extends BaseFragment implements UpdateListener {

    private WebView webView;
    /**
     * Set only by message 117 and cleared only in onDestroy; loadData reads it.
     */
    private boolean pageFinished = false;
    private ProgressBar progressBar;

    @Override
    public void loadData() {
        super.loadData();
        // Reloads the page each time data loads until the page reports it has finished loading
        // (message 117); the flag is cleared only on destroy, so after 117 this never reloads again.
        if (!pageFinished && webView != null) {
            webView.reload();
        }
    }

    @Override
    protected int getBody() {
        return R.layout.fragment_store;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageFinished = false;
        if (webView != null) {
            webView.stopLoading();
            // The WebView's cache, history and form data are dropped before it is destroyed.
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.destroyDrawingCache();
            webView.onPause();
            webView.destroy();
        }
    }

    @Override
    public void onInit() {
        webView = root.findViewById(R.id.wv_store);
        progressBar = root.findViewById(R.id.pb_store);

        setWebView(webView);
        webView.addJavascriptInterface(new KjzcJsBridge(webView,getActivity(),this), "android");
        AppSystemConfig config = HomeConfigHolder.getInstance().getConfig();
        String url;
        if (null == config || AppUtils.isBlankOrNull(config.mallUrl)) {
            url = "https://shop.example/mall/home/14?class_sign=cj_shop#mall";
        } else {
            url = config.mallUrl;
        }
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps this WebView on its page; non-blank URLs open
                // as a new H5 page and blank ones are dropped.
                if (AppUtils.isBlankOrNull(url)) {

                }else {
                    RouteNavigator.openH5Page(url);            
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and otherwise shows the current percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

    }

    @Override
    public void update(short what, final Object... msg) {
        switch (what) {
            case 117:
                pageFinished = true;
                break;
            case 112:
                // Message 112 is ignored unless its first argument is a String.
                if (msg.length > 0 && msg[0] instanceof String) {
                    if(webView!=null) {
                        final String  url = (String) msg[0];
                        // post queues loadUrl on the WebView's own thread, because update may be
                        // called from the bridge off that thread.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(url);
                            }
                        });
                    }
                }
                break;
        }
    }

}
