/*
 * Gates ViewPager's touch handling behind a flag. With slide false, both touch methods return
 * false without calling the superclass, so the pager neither takes touches from its children nor
 * drags. setCurrentItem from code still changes pages.
 */
package com.belrefen.common.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose swiping can be turned off, so its pages change only from code.
 */
public class CustomSlideViewPager extends ViewPager {
    private boolean slide = true;

    public CustomSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slide && super.onTouchEvent(ev);
    }
}
