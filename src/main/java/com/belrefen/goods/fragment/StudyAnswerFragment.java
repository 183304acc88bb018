/*
 * Shows the course question-and-answer page in a Tencent X5 WebView, with a URL built from the
 * catalog id, the user's ids and the current selection in GoodsUrls. Scripts in the page call a
 * bridge registered as "android" to open an ask page or a question detail in the common H5 route.
 * Once an ask page has been opened, the next onResume reloads the list URL one time.
 */
package com.belrefen.goods.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.course.R;
import com.belrefen.goods.adapter.GoodsUrls;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyAnswerFragment extends BaseFragment {

    private ProgressBar progressBar;
    private String url = "";
    private WebView webView;
    /**
     * Set by the script bridge after an ask page opens, then read and cleared in onResume.
     */
    private boolean needRefresh;
    private String catalogId = "";

    private void readArguments() {
        if (null != getArguments()) {
            this.catalogId = getArguments().getString("course_catalog_id", "");
        }
    }

    private void initViews() {
        progressBar = ( ProgressBar ) root.findViewById(R.id.web_progress_bar);
        webView = ( WebView ) root.findViewById(R.id.course_wv_answer);

        // catalogId is appended straight after faqListUrl, so that base must end where the catalog
        // value belongs; the eight values fill the placeholders in the order listed.
        url = String.format("%s%s&student_id=%s&total_time=%s&subject_id=%s&resource_id=%s" + "&student_id_number=%s&playload_cs_item_id=%s",
                GoodsUrls.faqListUrl,
                catalogId,
                User.me().getSheQunStudentId(),
                GoodsUrls.currentStatus,
                User.me().getSubjectId(),
                GoodsUrls.currentCourseName,
                User.me().getStudentId(), GoodsUrls.currentChapterId);

        setWebView(webView);
        webView.loadUrl(url);
        // Page script can reach addAnswerQuestion and openFaqDetial on the object named "android".
        webView.addJavascriptInterface(new AnswerJsBridge(), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The page stays hidden behind the progress bar until loading reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                    webView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing before initViews has run. The query parameters come in a different order than
     * in initViews, but the keys and values are the same.
     */
    public void reloadUrl() {
        if (null != webView) {
            this.url = String.format("%s%s&student_id=%s&resource_id=%s&total_time=%s&subject_id=%s&student_id_number=%s&playload_cs_item_id=%s",
                    GoodsUrls.faqListUrl, catalogId,
                    User.me().getSheQunStudentId(),
                    GoodsUrls.currentCourseName,
                    GoodsUrls.currentStatus,
                    User.me().getSubjectId(),
                    User.me().getStudentId(), GoodsUrls.currentChapterId);

            webView.loadUrl(url);
        }
    }

    @Override
    protected int getBody() {
        return R.layout.course_fm_study_answer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearWebView(webView);
    }

    @Override
    public void onInit() {
        readArguments();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once for each time the flag is set.
        if (needRefresh) {
            reloadUrl();
            needRefresh = false;
        }
    }

    private class AnswerJsBridge {
        @JavascriptInterface
        @SuppressLint("DefaultLocale")
        public void addAnswerQuestion(String jsonStr) {
            try {
                // Sent before parsing, so the host gets update 2 even when the JSON is invalid.
                mUIListener.update((short) 2);
                JSONObject json = new JSONObject(jsonStr);
                // A missing h5url throws JSONException, which is caught below; nothing opens and
                // needRefresh stays false.
                url = json.getString("h5url");

                ARouter.getInstance()
                        .build("/common/h5/index")
                        .withString("url", url)
                        .navigation();

                needRefresh = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void openFaqDetial(String jsonStr) {
            try {
                mUIListener.update((short) 2);
                JSONObject json = new JSONObject(jsonStr);
                String ask_id = json.getString("ask_id");
                url = String.format("%s%s&ask_id=%s&student_id=%s", GoodsUrls.faqDetailUrl, catalogId, ask_id,
                        User.me().getSheQunStudentId());

                ARouter.getInstance()
                        .build("/common/h5/index")
                        .withString("url", url)
                        .navigation();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
