/*
 * Shows a section's name with an arrow indicator and a divider line. setIndicatorStatus(true)
 * turns the arrow 90 degrees and hides the divider. false turns the arrow back to 0 degrees and
 * shows the divider. onSetData ignores null and non-Section data, so the previous name stays in
 * place.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.course.model.Section;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class CourseSectionItemView extends AbsLinearLayout {

	private TextView nameView;
	private ImageView indicatorView;
	private View lineView;
	private Section section;

	public CourseSectionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.ke_tv_name);
		indicatorView = (ImageView) findViewById(R.id.ke_iv_indicator);
		lineView = findViewById(R.id.ke_section_line);
	}

	@Override
	protected void onSetData(Object data) {
		if (data == null)

			return;
		if (!(data instanceof Section))
			return;

		section = (Section) data;
		nameView.setText(section.getName());
	}

	public void setIndicatorStatus(boolean paramBoolean) {
		if (paramBoolean) {
			indicatorView.setRotation(90);
			lineView.setVisibility(View.GONE);
		} else {
			indicatorView.setRotation(0);
			lineView.setVisibility(View.VISIBLE);
		}

	}

}
