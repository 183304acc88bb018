/*
 * Shows a course's note list in an X5 WebView and lets the page start adding a note. onInit reads
 * the catalog id from the arguments, then builds the list URL from it, the student id and the
 * current course name, and loads it. The page calls addNote through the "android" bridge. That
 * call opens the add-note page on the shared H5 route and sets needsReload, so the next onResume
 * reloads the list once and clears the flag. The url field is shared, so each step overwrites it
 * with the URL it built last.
 */
package com.belrefen.goods.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

/**
 * 笔记列表
 */

public class CourseNotesFragment extends BaseFragment {

    private WebView notesWebView;
    private ProgressBar progressBar;

    private String url = "";
    private String catalogId = "";

    /**
     * Set by the bridge once the add-note page is opened. The next onResume reads it and clears
     * it, so the list refreshes only once on return.
     */
    private boolean needsReload;

    private void readArguments() {

        Bundle bundle = getArguments();

        if (bundle != null) {
            // A missing key gives an empty id, and the list URL is still built with an empty
            // catalog segment.
            catalogId = bundle.getString("course_catalog_id", "");
        }
    }
    
    private void initWebView() {

        // The list base URL is followed directly by the catalog id, then the student_id and
        // resource_id query parameters.
        url = String.format("%s%s&student_id=%s&resource_id=%s",
                GoodsUrls.noteListUrl,
                catalogId,
                User.me().getSheQunStudentId(),
                GoodsUrls.currentCourseName
        );

        progressBar = (ProgressBar)root.findViewById(R.id.web_progress_bar);
        notesWebView = (WebView)root.findViewById(R.id.course_wv_notes);
        setWebView(notesWebView);
        notesWebView.addJavascriptInterface(new NoteJsBridge(),"android");
        notesWebView.loadUrl(url);
        notesWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {

                // Every link opens inside this same view. Returning true stops the default
                // handling from also acting on it.
                webView.loadUrl(s);
                return true;
            }
        });

        notesWebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Only a complete load (100) reveals the page. Any lower value hides it behind the
                // progress bar, so a reload blanks the view until it finishes.
                if(i == 100) {
                    progressBar.setVisibility(View.GONE);
                    notesWebView.setVisibility(View.VISIBLE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    notesWebView.setVisibility(View.GONE);
                }
            }
        });
    }

    private class NoteJsBridge{

        @JavascriptInterface
        @SuppressLint("DefaultLocale")
        public void addNote(String data){

            // Notifies the host listener with code 12 before leaving for the add-note page.
            mUIListener.update((short) 12,false);
            // Six placeholders take the six arguments in order. The fourth fills the %d
            // live_seconds slot, so it must be an integer type, or String.format throws.
            url = String.format("%s%s&course_id=%s&live_seconds=%d&resource_id=%s&resource_type=video&course_syllabus_item_id=%s",
                    GoodsUrls.addNoteUrl,
                    User.me().getSheQunStudentId(),
                    catalogId,
                    GoodsUrls.currentStageId,
                    GoodsUrls.currentCourseName,
                    GoodsUrls.currentSectionName
            );
            ARouter.getInstance().build("/common/h5/index").withString("url", url).navigation();

            // Set after navigation, so the reload happens when this fragment resumes rather than
            // now.
            needsReload = true;
        }
    }

    public void reloadNotes(){

        // Does nothing when called before onInit has created the view.
        if(notesWebView != null) {
            url = String.format("%s%s&student_id=%s&resource_id=%s",
                    GoodsUrls.noteListUrl,
                    catalogId,
                    User.me().getSheQunStudentId(),
                    GoodsUrls.currentCourseName
            );
            notesWebView.loadUrl(url);
        }
    }

    @Override
    protected int getBody() {

        return R.layout.course_fm_study_notes;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The WebView is released only after the base class has run its own teardown.
        clearWebView(notesWebView);
    }

    @Override
    public void onInit() {

        // Order matters: initWebView builds the URL from the catalogId that readArguments sets.
        readArguments();
        initWebView();
    }

    @Override
    public void onResume() {

        super.onResume();

        if(needsReload){
            reloadNotes();
            needsReload = false;
        }
    }
}
