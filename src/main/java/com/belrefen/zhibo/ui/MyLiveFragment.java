/*
 * Shows the user's own live courses and replays in one ListView with two adapters, switched by a
 * CheckBox. Each list keeps its own page counter, livePage or playbackPage, and page mirrors the
 * active one for loadList. A running request is detached when the mode changes or a new load
 * starts, and onTaskBack ignores replies once listTask is null. onListLoaded adds a reply to the
 * active adapter and advances that list's counter.
 */
package com.belrefen.zhibo.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.LiveState;
import com.belrefen.zhibo.adapter.ZhiboListAdapter;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.request.MyLiveListRequest;

import java.util.List;

//我的直播
public class MyLiveFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback {

	private EmptyViewHolder stateHelper;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;

	private CheckBox playbackCheck;// 切换回放/直播

	/**
	 * false shows the live list, true the replay list; loadList sends it as 0 or 1.
	 */
	private boolean playbackMode;// 直播列表0，回放列表1
	/**
	 * Copy of the active list's counter; every load reads it, so each mode change sets it from
	 * that list.
	 */
	private int page;// 下次请求的页数
	private int livePage = 1, playbackPage = 1;// 直播、回放的页数

	private ZhiboListAdapter liveAdapter;// 直播列表适配器
	private ZhiboListAdapter playbackAdapter;// 回放列表适配器

	private MyLiveListRequest listTask;// 加载列表

	@Override
	protected int getBody() {
		return R.layout.zb_my_live;
	}

	@Override
	public void onInit() {
		super.onInit();
		setTitle(R.string.zb_my_live);
		addBackImage();

		playbackCheck = (CheckBox) root.findViewById(R.id.zb_choose_playback);
		playbackCheck.setOnCheckedChangeListener(this);

		// 直播列表
		stateHelper = new EmptyViewHolder();
		stateHelper.bindListView(root);
		stateHelper.setText(R.string.zb_home_live_empty);

		listView = stateHelper.getListView();
		listView.setOnItemClickListener(this);

		liveAdapter = new ZhiboListAdapter(null);

		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setAdapter(liveAdapter);// 默认设置直播列表

		refreshLayout = stateHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(0);

		// 首次进入显示直播列表，之后CheckBox事件影响listAdapter
		playbackMode = false;
		page = 1;
		loadList();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.gen_btn_topleft)
			finish();
	}

	// CheckBox
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		playbackMode = isChecked;
		// A request still running belongs to the other list, so drop it before switching.
		if (listTask != null) {
			listTask.detach();
			listTask = null;
			refreshLayout.setRefreshing(false);
		}

		ListView listView = null;
		ZhiboListAdapter adapt = null;
		if (isChecked) {
			// The replay adapter is created on first use; it and an empty cached list load page 1,
			// while a filled one resumes at its saved page with the empty view hidden.
			if (playbackAdapter == null || playbackAdapter.getCount() < 1) {
				// The first switch to playback builds its adapter lazily and loads page 1, as does
				// a switch to a list still empty (its first page may have been dropped by a switch).
				// Later switches reuse the cached adapter and keep its page.
				page = playbackPage = 1;
				if (playbackAdapter == null)
					playbackAdapter = new ZhiboListAdapter(null);
				loadList();
			} else {
				playbackCheck.setVisibility(View.VISIBLE);
				stateHelper.setLayoutVisible(false);
				page = playbackPage;
			}
			listView = this.listView;
			adapt = playbackAdapter;
		} else {
			// Restore the live list's paging. Loaded live data is not reloaded on this switch, so
			// the cached items are shown as they are; a list still empty loads page 1 again.
			page = livePage;
			if (liveAdapter.getCount() < 1) {
				page = livePage = 1;
				loadList();
			} else {
				playbackCheck.setVisibility(View.VISIBLE);
				stateHelper.setLayoutVisible(false);
			}
			listView = this.listView;
			adapt = liveAdapter;
		}
		// Both branches use the same ListView; only the adapter changes.
		listView.setAdapter(adapt);
	}

	// ListView Item点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		// Null rows and rows that are not courses are ignored.
		if (obj == null || !(obj instanceof Zhibo))
			return;
		Zhibo live = (Zhibo) obj;
		LiveState.getInstance().zhibo = live;
		LiveState.sequence = 5;
		sendUIEvent((short) 3);// 打开直播详情
	}

	// 下拉刷新、上提加载
	@Override
	public void onRefresh(SwipeRefreshLayout view, int direction) {
		// Pull-down (direction 1) resets both page and the active list's counter; other directions
		// load page as it stands.
		if (direction == 1) {
			page = 1;
			if (playbackMode)
				playbackPage = page;
			else
				livePage = page;
		}
		loadList();
	}

	// 加载列表
	private void loadList() {
		// Detaching lets the old request finish without reaching this fragment.
		if (listTask != null)
			listTask.detach();
		// Only page 1 shows the full refresh indicator.
		if (page == 1)
			refreshLayout.startRefresh(mActivity);
		stateHelper.setLayoutVisible(false);

		int playback = playbackMode ? 1 : 0;
		listTask = new MyLiveListRequest(this, (short) 411, playback, page);
		listTask.start();
	}

	// 更新列表
	private void onListLoaded() {
		// Reads the rows from the request that just finished.
		List<Zhibo> data = listTask.requestRaw();

		ZhiboListAdapter adapter = null;
		boolean emptyVisible = true;

		if (data != null && data.size() > 0) {
			// Page 1 replaces the list: the active adapter is cleared before the new rows are
			// added. Example: replay page 1 returns 10 rows, the adapter holds those 10, and
			// playbackPage and page become 2.
			if (page == 1) {// 首次进入，清空列表
				adapter = playbackMode ? playbackAdapter : liveAdapter;
				adapter.clearItems();
			}
			// 加载更多
			if (playbackMode)
				page = ++playbackPage;
			else
				page = ++livePage;

			adapter = playbackMode ? playbackAdapter : liveAdapter;
			adapter.addItems(data);

			emptyVisible = false;
			playbackCheck.setVisibility(View.VISIBLE);
		} else {
			// An empty later page keeps the list as it is and only toasts the message; an empty
			// page 1 shows the empty view.
			if (page != 1) {// 不是第一页，提示没有更多数据
				toast(listTask.retMessage);
				return;
			}
		}
		stateHelper.setLayoutVisible(emptyVisible);
	}

	@Override
	public void onTaskBack(short taskId) {
		short taskType = StatusRetTask.extractCode(taskId);
		short errorCode = StatusRetTask.extractFlags(taskId);

		// Only task id 411 belongs to this page.
		if (taskType != 411)
			return;

		refreshLayout.setRefreshing(false);
		// A null listTask means a mode switch dropped the request, so its reply is not applied.
		if (listTask == null)
			return;

		switch (errorCode) {
		default:
			toast(listTask.retMessage);
			break;
		case 8192:// 需要登录
			sendUIEvent((short) 4);
			break;
		case 0:// 请求成功
			onListLoaded();
			break;
		}
		// The request is cleared after every handled reply.
		listTask = null;
	}

}
