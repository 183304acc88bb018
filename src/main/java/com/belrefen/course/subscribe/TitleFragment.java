/*
 * Shows a title bar with a transparent background and a back image whose tap finishes the
 * fragment.
 */
package com.belrefen.course.subscribe;

import android.view.View;
import android.widget.RelativeLayout;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TitleBars;
import com.ixberix.tiku.kjzc.R;

public class TitleFragment extends BaseFragment implements View.OnClickListener {

	@Override
	protected int getBody() {

		return R.layout.gen_fm_title;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			this.finish();
			break;
		}
	}

	@Override
	public void onInit() {

		super.onInit();
		// Adds the back image to the layout's titleLayout at runtime and clears the background to
		// transparent.
		RelativeLayout titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
		TitleBars.addLeftImage(getActivity(), titleLayout, R.drawable.back)
				.setOnClickListener(this);
		titleLayout.setBackgroundResource(R.color.transparent);
	}
}
