/*
 * A WebView that shows HTML strings against a fixed base URL. Long presses are swallowed, and
 * JavaScript is off unless a subclass turns it on.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 用于题库练习的内嵌式网页
 * 
 */
public class QuestionBaseWebView extends WebView implements View.OnLongClickListener {

	/**
	 * Base for relative links in loaded content. QuestionWebView also uses it to resolve relative
	 * image paths.
	 */
	protected String baseUrl="http://quiz.example";
    
    public QuestionBaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionBaseWebView(Context context) {
        super(context, null);
        init();
    }

    public QuestionBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init();
    }
    
    private void init()
    {
        setFocusable(false);
        setOnLongClickListener(this);
        
        // Settings are skipped in the layout editor.
        if (!isInEditMode())
        {
            WebSettings settings = getSettings();
            settings.setJavaScriptEnabled(false);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
    }
    
    /**
     * 以baseUrl为基础地址加载网页数据内容
     * @param content 网页数据
     */
    public final void loadContent(String content) {
        // Null or empty content is ignored, so the previous page stays. requestLayout lets the
        // size be measured again.
        if (!TextUtils.isEmpty(content)) {
        	loadDataWithBaseURL(baseUrl , content , "text/html" , "UTF-8", null);
            requestLayout();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Consuming the long press stops the default selection or context behaviour.
        return true;
    }

}
