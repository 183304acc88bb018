/*
 * Renders one catalog series as a tappable title above a nested block that is built in code. Each
 * section becomes another instance of this view, inflated from ke_item_one_catalog, and each class
 * hour under a section becomes a CourseCatalogThreeChildView, with thin divider rows between
 * hours. Expansion state is kept on the model objects as isOpen. A title click flips isOpen and
 * sends event 250, and a block only shows or hides when onSetData runs again. Child views get this
 * view's mUIEventListener, so clicks at any depth reach the same listener.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.Dimens;
import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

public class CourseCatalogItemView extends AbsLinearLayout implements
		View.OnClickListener {

	private TextView nameView;
	private LinearLayout secondGroup;
	/**
	 * Sections of the series last bound by onSetData; each bind replaces this list.
	 */
	private List<Section> sectionList;

	public CourseCatalogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {
	}

	@Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.ke_tv_name);
		nameView.setOnClickListener(this);
		secondGroup = (LinearLayout) findViewById(R.id.ke_second_group);
	}

	@Override
	protected void onSetData(Object data) {
		if (data == null)

			return;
		if (!(data instanceof Series))
			return;

		Series series = (Series) data;
		nameView.setText(series.getName());
		// The tag carries the model to onClick, which picks from its type whether to toggle a
		// Series or a Section.
		nameView.setTag(series);
		sectionList = series.getSectionList();

		// With no sections the group is hidden and the method returns before removeAllViews, so
		// children built for an earlier series stay attached but invisible.
		if (sectionList == null || sectionList.size() <= 0) {
			secondGroup.setVisibility(View.GONE);
			return;
		}

		// Clearing first keeps a rebind from appending a second copy of every section row.
		secondGroup.removeAllViews();
		if (series.isOpen)
			secondGroup.setVisibility(View.VISIBLE);
		else
			secondGroup.setVisibility(View.GONE);

		for (int i = 0, z = sectionList.size(); i < z; i++) {
			Section section = sectionList.get(i);

			CourseCatalogItemView sectionItemView = (CourseCatalogItemView) LayoutInflater
					.from(mContext).inflate(R.layout.ke_item_one_catalog, null);
			sectionItemView.setUIEventListener(mUIEventListener);
			// onInit is called here so that nameView and secondGroup of the inflated child are
			// bound before the next lines use them.
			sectionItemView.onInit();
			sectionItemView.nameView.setText(section.getName());
			// Section titles get a fixed light-grey background, which sets them apart from the
			// series title.
			sectionItemView.nameView.setBackgroundColor(0xFFF2F2F2);
			sectionItemView.nameView.setTag(section);

			List<ClassHour> chList = section.getChList();
			if (chList == null || chList.size() <= 0) {
				sectionItemView.secondGroup.setVisibility(View.GONE);
				secondGroup.addView(sectionItemView);
				continue;
			}

			sectionItemView.secondGroup.removeAllViews();

			if (section.isOpen)
				sectionItemView.secondGroup.setVisibility(View.VISIBLE);
			else
				sectionItemView.secondGroup.setVisibility(View.GONE);

			for (int j = 0, k = chList.size(); j < k; j++) {
				ClassHour chItem = chList.get(j);
				CourseCatalogThreeChildView threeItemView = (CourseCatalogThreeChildView) LayoutInflater
						.from(mContext).inflate(
								R.layout.ke_item_course_catalog_three_child,
								null);
				threeItemView.setUIEventListener(mUIEventListener);
				threeItemView.onInit();
				threeItemView.setData(chItem, j);
				sectionItemView.secondGroup.addView(threeItemView);
				// Dividers go only between rows: with k = 3 class hours, j = 0 and j = 1 each add
				// a line and j = 2 does not, giving 2 lines.
				if (j < k - 1) {
					View line = new View(mContext);
					LinearLayout.LayoutParams lineP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1);
					// The 1-pixel line is inset from the left by 32 times Dimens.density; with a
					// density of 2.0 the margin is 64 pixels.
					lineP.leftMargin = (int) (Dimens.density * 32.0F);
					line.setBackgroundColor(0xFFF6F6F6);
					line.setLayoutParams(lineP);
					sectionItemView.secondGroup.addView(line);
				}
			}

			secondGroup.addView(sectionItemView);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ke_tv_name) {
			Object o = v.getTag();
			if (o == null)
				return;
			// Only Series and Section tags are handled; a tag of any other type sends no event.
			if (o instanceof Series) {
				((Series) o).isOpen = !((Series) o).isOpen;
				if (mUIEventListener == null)
					return;
				// The event carries no data, because the change is already stored in isOpen on the
				// model.
				mUIEventListener.update((short) 250,
						new Object[] {});
			} else if (o instanceof Section) {
				((Section) o).isOpen = !((Section) o).isOpen;
				if (mUIEventListener == null)
					return;
				mUIEventListener.update((short) 250,
						new Object[] {});
			}

		}

	}

}
