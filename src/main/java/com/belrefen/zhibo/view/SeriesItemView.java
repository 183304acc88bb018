/*
 * Binds one series lesson to a row with a two-digit index, title, start-end time and a replay
 * marker, and switches to a second color scheme once the lesson has ended. onInit caches the child
 * views and onSetData fills them; the top lesson at position 0 shows an icon in place of its
 * number.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.AppUtils;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.Zhibo;

public class SeriesItemView extends AbsLinearLayout {
	private TextView indexView;
	private TextView titleView;
	private TextView dateView;
	private TextView statusView;

	public SeriesItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		indexView = ((TextView) findViewById(R.id.zbIndexJie));
		titleView = ((TextView) findViewById(R.id.zbCourseTitle));
		dateView = ((TextView) findViewById(R.id.zbDateTime));
		statusView = ((TextView) findViewById(R.id.zbItemStatus));
	}

	@Override
	protected void onSetData(Object data) {
		Zhibo zhibo = (Zhibo) data;
		titleView.setText(zhibo.title);
		dateView.setText(AppUtils.formatTimestampWithPattern(zhibo.startTime, "MM-dd HH:mm") + " - " + AppUtils.formatTimestampWithPattern(zhibo.endTime, "HH:mm"));
		// Pads single-digit indexes: 1 becomes 01, while 12 stays as it is.
		indexView.setText(String.valueOf(zhibo.indexInList));
		String indexInList = indexView.getText().toString();
		if (indexInList != null && indexInList.length() == 1) {
			indexView.setText("0" + indexInList);
		}
		int roomState = zhibo.roomState;
		// Upcoming and playing lessons get one text color and a filled index circle; END,
		// END_REPLAY and unknown codes get the other colors and an outlined circle.
		if (roomState == Zhibo.INFIFTEEN_NOT_ORDER
				|| roomState == Zhibo.INFIFTEEN_HAS_ORDER
				|| roomState == Zhibo.OUTFIFTEEN_HAS_ORDER
				|| roomState == Zhibo.OUTFIFTEEN_NOT_ORDER
				|| roomState == Zhibo.PLAYING) {
			titleView.setTextColor(Color.parseColor("#515151"));
			dateView.setTextColor(Color.parseColor("#515151"));
			indexView.setBackgroundResource(R.drawable.circle_solid);
			indexView.setTextColor(getResources().getColor(R.color.white));
		} else {
			titleView.setTextColor(Color.parseColor("#C7C7C7"));
			dateView.setTextColor(Color.parseColor("#C7C7C7"));
			indexView.setBackgroundResource(R.drawable.circle_stroke);
			indexView.setTextColor(Color.parseColor("#C4C4C4"));
		}
		// The status marker shows only for replayable lessons.
		statusView.setVisibility(roomState == Zhibo.END_REPLAY ? View.VISIBLE : View.GONE);
		// The top lesson is the one parseSeriesZhibo moves to the front of its list; here its
		// number is cleared and the background shows a playing or upcoming icon instead.
		if (zhibo.isTop && mPosition == 0) {
			indexView.setText("");
			if (roomState == Zhibo.PLAYING) {
				indexView.setBackgroundResource(R.drawable.zb_detail_living);
			} else {
				indexView.setBackgroundResource(R.drawable.zb_detail_live_start);
			}
		}
	}
}
