/*
 * Displays one registered-student row. onInit caches three text views, and onSetData fills them
 * from a StudentInfo; null data or any other type is ignored and leaves the row unchanged.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.util.TimeUtils;
import com.belrefen.option.model.StudentInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjzc.R;

public class StudentsRegisterItemView
		extends AbsLinearLayout {

	private TextView indexText;
	private TextView phoneText;
	private TextView registerTimeText;

	public StudentsRegisterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		indexText = (TextView) findViewById(R.id.op_tv_index);
		phoneText = (TextView) findViewById(R.id.op_tv_stu_phone);
		registerTimeText = (TextView) findViewById(R.id.op_tv_register_time);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onSetData(Object data) {
		if (null == data) {
			return;
		}
		if (!(data instanceof StudentInfo)) {
			return;
		}
		StudentInfo bean = (StudentInfo) data;
		// The number comes from the inherited mPosition rather than the bean, and adding one makes
		// position 0 show "1.".
		indexText.setText((mPosition + 1) + ".");
		phoneText.setText(bean.getPhoto());
		// Date and time share one line here, separated by two spaces.
		registerTimeText.setText(TimeUtils.formatDateWithPattern(bean.getRegisterTime(),"yyyy.MM.dd  HH:mm:ss"));
	}

}
