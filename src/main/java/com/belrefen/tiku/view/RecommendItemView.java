/*
 * Row for a recommendation, showing a cover image loaded by Glide with a default placeholder, the
 * title and the formatted start time.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.TimeUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class RecommendItemView extends AbsRelativeLayout {

    public RecommendItemView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected void onClose() {

    }

    private ImageView coverImage;
    private TextView titleText;
    private TextView timeText;

    @Override
    protected void onInit() {
        coverImage = (ImageView) findViewById(R.id.tk_iv_recommend);
        titleText = (TextView) findViewById(R.id.tk_tv_rec_title);
        timeText = (TextView) findViewById(R.id.tk_tv_rec_time);
    }

    @Override
    protected void onSetData(Object data) {
        // The instanceof check also rejects null. When data is rejected, the row keeps whatever it
        // showed before.
        if (data == null || !(data instanceof Recommend))
            return;

        Recommend rec = (Recommend) data;
        titleText.setText(rec.getTitle());
        timeText.setText(TimeUtils.formatLocalDate(rec.getStartTime()));
        // Uses the context field inherited from the base layout.
        Glide.with(context).load(rec.getPicUrl())
                .placeholder(R.drawable.tk_ic_recommend_default).into(coverImage);

    }

}
