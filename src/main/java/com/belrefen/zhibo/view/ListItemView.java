/*
 * Binds one Zhibo to a course list row with a cover image, title, start time, a gradient status
 * badge and a price. onInit caches the child views, and onSetData then fills them for each bound
 * item.
 */
package com.belrefen.zhibo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.Zhibo;

public final class ListItemView extends AbsLinearLayout {

	private TextView statusText;
	private TextView titleView;
	private TextView startTimeView;
	private TextView rmbView;
	private TextView priceView;
	private ImageView coverView;

	public ListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		statusText = (TextView) findViewById(R.id.zb_status_text);
		titleView = (TextView) findViewById(R.id.zb_tv_title);
		startTimeView = (TextView) findViewById(R.id.zb_tv_start_time);
		coverView = (ImageView) findViewById(R.id.zb_cover_img);
		priceView = (TextView) findViewById(R.id.zb_tv_price);
		rmbView = (TextView) findViewById(R.id.zb_tv_rmb);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onSetData(Object data) {
		// data must be a Zhibo; anything else throws ClassCastException, and null throws
		// NullPointerException on the next line.
		Zhibo zhibo = (Zhibo) data;
		titleView.setText(zhibo.title);
		// getDurTime formats startTime with TimeUtils.formatLocalDate, and the zb_now_data label
		// is put in front.
		startTimeView.setText(getResources().getString(R.string.zb_now_data) + zhibo.getDurTime());
		Glide.with(getContext()).load(zhibo.imgUrl).error(R.drawable.zb_cover).placeholder(R.drawable.zb_cover).into(coverView);
		statusText.setVisibility(View.VISIBLE);
		// A new left-to-right gradient is built on each bind, so every row owns its badge
		// background.
		GradientDrawable background = new GradientDrawable();
		background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		// Only PLAYING, END_REPLAY and OUTFIFTEEN_HAS_ORDER get a badge; every other state hides
		// it.
		if (zhibo.roomState == Zhibo.PLAYING) {
			statusText.setText(R.string.zb_on);
			background.setColors(new int[]{0xFFFE6539, 0xFFEE4E50, 0xFFD93164});
			statusText.setBackgroundDrawable(background);
		} else if (zhibo.roomState == Zhibo.END_REPLAY) {
			statusText.setText(R.string.zb_replay);
			background.setColors(new int[]{0xFF5ED6B3, 0xFF62CAC9, 0xFF64C0D9});
			statusText.setBackgroundDrawable(background);
		} else if (zhibo.roomState == Zhibo.OUTFIFTEEN_HAS_ORDER) {
			statusText.setText(R.string.zb_yet_order);
			background.setColors(new int[]{0xFF90C3F2, 0xFF81B5E4, 0xFF74AAD9});
			statusText.setBackgroundDrawable(background);
		} else {
			statusText.setVisibility(View.GONE);
		}
		// priceView may be absent from the layout; when it exists, rmbView is assumed to exist
		// too. A positive price prints via String.valueOf, so 99 shows as 99.0; zero or below
		// shows the free label.
		if (null != priceView) {
			if (zhibo.price > 0) {
				priceView.setText(String.valueOf(zhibo.price));
				rmbView.setVisibility(View.VISIBLE);
			} else {
				priceView.setText(R.string.zb_free);
				rmbView.setVisibility(View.GONE);
			}
		}
	}

}
