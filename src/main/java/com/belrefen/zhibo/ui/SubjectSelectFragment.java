/*
 * Lets the user pick a live subject from LiveState's list: tapping a row writes its position to
 * LiveState.index and closes, which LiveListFragment.onResume then reads; tapping the surrounding
 * container closes with no choice.
 */
package com.belrefen.zhibo.ui;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.Subject;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.LiveState;

import java.util.List;

/**
 * 直播科目列表
 */
public class SubjectSelectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private List<Subject> subjects;

	@Override
	protected int getBody() {
		return R.layout.zb_fm_select_subject;
	}

	@Override
	public void onInit() {
		subjects = LiveState.getInstance().getSubjects();

		listView = (ListView) root.findViewById(R.id.zb_select_subject_listview);
		listView.setOnItemClickListener(this);
		listView.setAdapter(new SubjectAdapter(subjects));

		// From KitKat on, the list is pushed down by the status bar plus title bar height; the
		// cast expects the ListView's parent to be a LinearLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
			int height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.gen_height_titlebar);
			params.topMargin = height;
			listView.setLayoutParams(params);
		}

		root.findViewById(R.id.zb_select_subject_container).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zb_select_subject_container)
			finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is also the index into LiveState's subject list, because the adapter shows
		// that same list in order.
		LiveState.getInstance().index = position;
		finish();
	}

	// 科目列表适配器
	private class SubjectAdapter extends BaseListAdapter<Subject> {

		public SubjectAdapter(List<Subject> objs) {
			super(objs);
		}

		@Override
		protected int getItemLayout(int position) {
			return R.layout.zb_item_select_subject;
		}

		/**
		 * Reads the outer subjects field, the same list given to the constructor.
		 */
		@Override
		protected void bindView(View view, int position) {
			((TextView) view.findViewById(R.id.zb_item_text)).setText(subjects.get(position).getName());
		}

	}

}
