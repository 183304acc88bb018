/*
 * Lists live courses for the subject chosen in LiveState, optionally replays only, with paging.
 * loadList cancels any running list request and starts one for the current page; onTaskBack
 * replaces the items on page 1 or appends later pages, then advances page. onResume picks up a new
 * subject index written by SubjectSelectFragment and reloads page 1 when LiveState.isRefreshDue
 * says so. Tapping an item puts it in LiveState and raises the detail event.
 */
package com.belrefen.zhibo.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.LiveState;
import com.belrefen.zhibo.adapter.ZhiboListAdapter;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.request.BespeakLiveRequest;
import com.belrefen.zhibo.request.LiveListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 */
public class LiveListFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback, UpdateListener {

	private ZhiboListAdapter liveAdapter;
	private EmptyViewHolder stateHelper;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;

	private TextView subjectName;// 选择科目弹窗
	private CheckBox playbackCheck;// 调整直播/回放

	private boolean playbackOnly;
	/**
	 * Next page to request; set to 1 for each fresh load and advanced only after a successful
	 * reply with data.
	 */
	private int page = 1;

	private BespeakLiveRequest bookTask;
	private LiveListRequest listTask;

	private List<Zhibo> items = new ArrayList<Zhibo>();
	private Zhibo bookedLive;
	/**
	 * Index into LiveState's subject list; onResume and loadList index that list with it directly.
	 */
	private int subjectIndex = 0;
	/**
	 * Only the very first page-1 load uses the full startRefresh indicator. Later page-1 loads
	 * show the refresh spinner.
	 */
	private boolean firstLoad = true;// 首次加载

	@Override
	protected final int getBody() {
		return R.layout.zb_fm_list;
	}

	@Override
	public final void onInit() {
		addBackImage();
		addRightText(R.string.gen_helper).setOnClickListener(this);
		setTitle(getString(R.string.zb_list_title));
		root.findViewById(R.id.gen_empty_data_container).setOverScrollMode(View.OVER_SCROLL_NEVER);

		subjectName = (TextView) root.findViewById(R.id.zb_subject_name);
		subjectName.setOnClickListener(this);
		playbackCheck = (CheckBox) root.findViewById(R.id.zb_playback_checkbox);
		playbackCheck.setOnCheckedChangeListener(this);

		stateHelper = new EmptyViewHolder();
		stateHelper.bindListView(root);
		refreshLayout = stateHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		listView = stateHelper.getListView();
		liveAdapter = new ZhiboListAdapter(items);
		liveAdapter.setListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(liveAdapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(new ColorDrawable(0));

		// Zeroed here and on subject changes; onResume then asks isRefreshDue whether page 1 must
		// load.
		LiveState.lastTime = 0;
	}

	@Override
	public final void onResume() {
		super.onResume();

		// 选中科目发生改变
		int index = LiveState.getInstance().index;
		// A negative shared index means no choice was made, so the current subject is kept.
		if (index >= 0 && index != subjectIndex) {
			subjectIndex = index;
			LiveState.lastTime = 0;
		}

		subjectName.setText(LiveState.getInstance().getSubjects().get(subjectIndex).getName());

		if (LiveState.isRefreshDue()) {
			page = 1;
			loadList();
		}
	}

	@Override
	public void onClose() {
		LiveState.reset();
		AppUtils.stopTasksIn(listTask, bookTask);
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
			return;
		} else if (id == R.id.gen_btn_topright) {
			sendUIEvent((short) 9);// 咨询客服
			return;
		}

		byte event = -1;
		if (id == R.id.zb_subject_name) {
			event = 5;// 选择科目
		} else {
			return;
		}
		sendUIEvent(event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.zb_playback_checkbox) {
			// Toggling replay mode restarts from page 1 with the new filter.
			playbackOnly = isChecked;
			page = 1;
			loadList();
		}

	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Zhibo temp = (Zhibo) parent.getItemAtPosition(position);

		byte event = -1;
		LiveState.getInstance().zhibo = temp;
		event = 3;// 打开直播详情
		// Sequence 5 is set alongside the chosen course before detail event 3.
		LiveState.sequence = 5;

		sendUIEvent(event);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, int direction) {
		// Direction 1 restarts at page 1; any other direction fetches the next page.
		if (direction == 1)
			page = 1;
		loadList();
	}

	private void loadList() {
		// Cancelling the old request keeps a late reply from mixing with the new page.
		if (listTask != null)
			listTask.cancel();
		if (page == 1) {
			if (firstLoad) {
				refreshLayout.startRefresh(mActivity);
				firstLoad = false;
			} else {
				refreshLayout.setRefreshing(true);
			}
		}

		listTask = new LiveListRequest(this, (short) 50, LiveState.getInstance().getSubjects().get(subjectIndex).getId(),
				playbackOnly, page);
		listTask.start();
	}

	@Override
	public final void onTaskBack(short taskId) {
		// The spinner stops on every reply, whatever its code.
		refreshLayout.setRefreshing(false);

		short taskType = StatusRetTask.extractCode(taskId);
		short errorCode = StatusRetTask.extractFlags(taskId);

		if (taskType == 50) {
			if (listTask != null) {
				switch (errorCode) {
				default:
					// A failed page-1 load empties the list and shows the no-live image; a failed
					// later page keeps what is shown and only toasts the message.
					if (page == 1) {
						liveAdapter.clearItems();
						stateHelper.setImageAndText(R.drawable.zb_no_live, "");
						stateHelper.setLayoutVisible(true);
					}
					toast(listTask.retMessage);
					break;
				// Flag 8192 raises the login event instead of showing data.
				case 8192:// 需要登录
					sendUIEvent((short) 4);
					break;
				case 0:// 请求成功
					ArrayList<Zhibo> data = listTask.liveList;
					if (data != null) {
						// Example: page 1 succeeds, items are replaced and page becomes 2; the
						// next pull-up requests page 2 and appends.
						if (page == 1) {
							stateHelper.setLayoutVisible(false);
							liveAdapter.setItems(data);
						} else {
							liveAdapter.addItems(data);
						}
						page++;
					}
					break;
				}
				// Clearing the reference marks the list request as finished.
				listTask = null;
				return;
			}
			if (taskType == 100) {// 预约结果
				hideProgressDialog();
				if (errorCode == 0 && bookedLive != null) {// 预约成功
					bookedLive.changeOrderState(true);
					bookedLive.countBespeak++;
					liveAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public void update(short code, Object... obj) {}

}
