/*
 * A ScrollView that reports every scroll offset change to one optional listener, after the base
 * class has handled the change. The callback receives this view together with the new and previous
 * x/y offsets.
 */
package com.belrefen.integral.config;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView{

    /**
     * Holds a single listener; a later setScrollViewListener call replaces it, and null turns the
     * callbacks off.
     */
    private OnScrollListener scrollListener = null;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener runs after super, so it sees the base class already updated for the new
        // offsets.
        if(scrollListener != null)
            scrollListener.onScrollChanged2(this,l,t,oldl,oldt);
    }

    public void setScrollViewListener(OnScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener {
        void onScrollChanged2(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
