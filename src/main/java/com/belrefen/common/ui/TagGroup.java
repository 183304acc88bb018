/*
 * Builds one TextView per tag string and places the views left to right, starting a new row when
 * the next tag would pass the inner width. onMeasure and onLayout run the same walk, so the rows
 * that are measured are the rows that are laid out. gap serves as both the spacing between tags
 * and their inner padding.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags laid out in rows that wrap; a tap on a tag tells the listener its position and text.
 */
public class TagGroup extends ViewGroup {
    private OnTagClickListener listener;
    private final int gap;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels; for example, 16 on a density-2 screen.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        // A null list throws here, while the array overload treats null as no tags.
        setTags(tags.toArray(new String[tags.size()]));
    }

    public void setTags(String[] tags) {
        // The old tags are dropped on each call, so the group shows only the latest set.
        removeAllViews();
        for (int i = 0; tags != null && i < tags.length; i++) {
            // Captured per tag so each click reports its own position.
            final int position = i;
            final TextView tag = new TextView(getContext());
            tag.setText(tags[i]);
            tag.setTextSize(12);
            tag.setPadding(gap, gap / 2, gap, gap / 2);
            tag.setBackgroundResource(android.R.drawable.editbox_background);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The text is read from the view at click time.
                        listener.onTagClick(position, tag.getText().toString());
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag is capped at the inner width, so one long tag fills a row instead of
            // overflowing it.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // x > 0 keeps the first tag of a row in place even if it alone exceeds the width, so
            // no empty row is made.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            // A gap is added after every tag. For example, at width 300 with gap 8 and tags 120
            // and 150 wide, x becomes 128, then 128+150=278 ≤ 300, so both tags share a row.
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is all rows plus the paddings, which is just the padding when there are no tags;
        // width always takes the offered size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), y + rowHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats the onMeasure walk on the assigned width, placing each child at its measured
        // size.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(),
                    getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String tag);
    }
}
