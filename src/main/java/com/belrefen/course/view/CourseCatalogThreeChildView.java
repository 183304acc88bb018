/*
 * Shows one class hour under a catalog section: its name, an oval marker filled with the app's
 * main color, and a play control. Clicks become events on mUIEventListener. The play control sends
 * code 252 with the ClassHour, and the status control sends code 251 with the ClassHour and
 * downloadInfo. onInit has to run before setData, because onSetData writes to nameView.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadManager;

public class CourseCatalogThreeChildView extends AbsLinearLayout implements
		View.OnClickListener {

	private TextView nameView, statusView;
	private View lineView;
	private ClassHour classHour;

	private DownloadManager downloader;
	private GDownloadInfo downloadInfo;

	public CourseCatalogThreeChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ke_iv_status) {

			if (mUIEventListener == null)
				return;
			mUIEventListener.update((short) 251,
					new Object[] {
							classHour,downloadInfo });
		} else if (id == R.id.ke_play_video) {

			if (mUIEventListener != null) {
				mUIEventListener
						.update((short) 252,
								new Object[] { classHour });
			}

		}

	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.ke_tv_name);
		statusView = (TextView) findViewById(R.id.ke_tv_download_status);
		lineView = findViewById(R.id.ke_classhour_line);

		View circleView = findViewById(R.id.ke_circle);
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.OVAL);
		gd.setColor(getResources().getColor(R.color.app_main_color));
		// The oval is built in code, so its fill comes from R.color.app_main_color and not from a
		// fixed drawable.
		circleView.setBackgroundDrawable(gd);

		View playView = findViewById(R.id.ke_play_video);
		playView.setOnClickListener(this);

		// Each row gets the DownloadManager through getInstance, using this view's context.
		downloader = DownloadManager.getInstance(mContext);

	}

	@Override
	protected void onSetData(Object data) {
		if (data == null)

			return;
		// Null or non-ClassHour data returns without change, so the previous name and classHour
		// stay in place.
		if (!(data instanceof ClassHour))
			return;

		classHour = (ClassHour) data;
		nameView.setText(classHour.getName());

	}

	/**
	 * Passing true hides the divider under the row; false shows it.
	 */
	public void setLineStatus(boolean paramBoolean) {
		if (lineView == null)
			return;

		if (paramBoolean)
			lineView.setVisibility(View.GONE);
		else
			lineView.setVisibility(View.VISIBLE);
	}

}
