/*
 * Header fragment whose back icon, when tapped, sends code 240 to the host's UI listener; it does
 * nothing else.
 */
package com.belrefen.goods.fragment;

import android.view.View;
import android.widget.ImageView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.course.R;

/**
 * 头部
 */

public class CourseStudyTitleFragment extends BaseFragment implements View.OnClickListener {

	@Override
	protected int getBody() {

		return R.layout.course_fm_study_title;
	}

	@Override
	public void onInit() {
		
		ImageView ivTopLeft = (ImageView) root.findViewById(R.id.back_iv);

		ivTopLeft.setOnClickListener(CourseStudyTitleFragment.this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back_iv) {
			
			mUIListener.update((short) 240);
		}

	}
}
