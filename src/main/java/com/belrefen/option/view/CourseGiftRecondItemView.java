/*
 * Displays one gift record row. onInit looks up the version, name and time text views once, and
 * onSetData fills them from a GiftBean; null data or any other type is ignored, so the row keeps
 * whatever text it already showed.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.util.TimeUtils;
import com.belrefen.option.model.GiftBean;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjzc.R;

public class CourseGiftRecondItemView
		extends AbsLinearLayout {

	private TextView versionText;
	private TextView nameText;
	private TextView timeText;

	public CourseGiftRecondItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		versionText = (TextView) findViewById(R.id.op_tv_invite_version);
		nameText = (TextView) findViewById(R.id.op_tv_course_name);
		timeText = (TextView) findViewById(R.id.op_tv_get_course_time);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onSetData(Object data) {
		if (null == data) {
			return;
		}
		if (!(data instanceof GiftBean)) {
			return;
		}
		GiftBean bean = (GiftBean) data;
		versionText.setText(bean.getGiftVersion());
		nameText.setText(bean.getGiftName());
		// The register time is formatted twice with different patterns and joined by a newline, so
		// the date (yyyy.MM.dd) sits above the time (HH:mm:ss) in one TextView.
		timeText.setText(TimeUtils.formatDateWithPattern(
				bean.getRegisterTime(), "yyyy.MM.dd")
				+ "\n"
				+ TimeUtils.formatDateWithPattern(bean.getRegisterTime(),
						"HH:mm:ss"));
	}

}
