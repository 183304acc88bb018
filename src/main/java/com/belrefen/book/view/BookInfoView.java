/*
 * Shows one TestPoint as a book card with a name line, a summary line and a cover picture loaded
 * with Glide. setData is the only entry point. It finds the three child views inside this layout
 * on its first call and keeps them for later calls.
 */
package com.belrefen.book.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.tiku.model.TestPoint;
import com.ixberix.tiku.kjzc.R;

public class BookInfoView extends ConstraintLayout {

    private TextView nameView;
    private TextView descView;
    private ImageView coverView;

    public BookInfoView(Context context) {
        super(context);
    }

    public BookInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null input is ignored. The layout must already contain the three child ids when this runs,
     * because the lookups happen here and not in a constructor.
     */
    public void setData(TestPoint testPoint) {
        if (null == testPoint) {
            return;
        }

        // nameView stands for all three lookups, since they are done together once: a non-null
        // nameView means the other two were looked up as well.
        if (null == nameView) {
            nameView = findViewById(R.id.book_tv_name);
            descView = findViewById(R.id.book_tv_desc);
            coverView = findViewById(R.id.book_iv_cover);
        }

        nameView.setText(testPoint.getName());
        descView.setText(testPoint.getSummary());
        // The cover URL comes from getSummaryUrl, and the default vertical book drawable shows
        // until the image arrives.
        Glide.with(nameView.getContext())
                .load(testPoint.getSummaryUrl())
                .placeholder(R.drawable.book_ic_vertical_default)
                .into(coverView);
    }
}
