/*
 * Lists the user's combination papers page by page in a pull-to-refresh list and opens the paper
 * the user picks. loadPapers sends request code 100, and onTaskBack routes each result by its
 * code. Code 100 fills or extends the adapter. Codes 101 (ExportPaperRequest) and 103
 * (RepeatExamRequest) put the returned questions into TikuState with mode 20 and add a learn
 * record. The adapter's events reach update, which stores the paper id and title in TikuState and
 * then starts the matching request or sends UI event 5. The shared reloadOnResume flag makes
 * onResume reload from page 1, and onClose stops the requests and clears TikuState.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ListView;

import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.HistoryPaperAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request2.ExportPaperRequest;
import com.belrefen.tiku.request2.HistoryPaperRequest;
import com.belrefen.tiku.request2.LearnRecordRequest;
import com.belrefen.tiku.request2.RepeatExamRequest;
import com.belrefen.util.app.PreferenceUtil;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

public class ComboPaperListFragment extends BaseTitleFragment implements
		SwipeRefreshLayout.OnRefreshListener, TaskCallback, UpdateListener {

	private EmptyViewHolder emptyHelper;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;

	private HistoryPaperAdapter adapter;

	/**
	 * These requests are kept in fields so that onTaskBack can read their results and onClose can
	 * stop them.
	 */
	private HistoryPaperRequest paperListTask;
	private ExportPaperRequest paperDetailTask;
	private RepeatExamRequest moduleTask;

	// 请求第几页
	private int page = 1;

	/**
	 * 获取问卷数据
	 */
	private void loadPapers() {

		// The refresh indicator started here is stopped in onTaskBack under code 100, whatever the
		// status.
		refreshLayout.startRefresh(mActivity);

		// The short 100 is the event code that onTaskBack matches to handle this list result.
		paperListTask = new HistoryPaperRequest(this, (short) 100, 20, page);
		paperListTask.start();
	}

	/**
	 * Flag 4096 shows the server's message, and 8192 means logged out and also sends UI event 100.
	 * Any other flag gets the generic network error; the default's position among the cases does
	 * not change this.
	 */
	private void showError(String msg, int flag) {
		switch (flag) {
		case 4096:
			toast(msg);
			break;
		default:
			toast(R.string.gen_network_error);
			break;
		case 8192:
			toast(R.string.gen_logout);
			sendUIEvent((short) 100);
			break;
		}
	}
	
	/**
	 * Reads paperId and paperTitle from TikuState, so it must run after update has stored the
	 * chosen paper. A missing ModelId preference falls back to 0.
	 */
	private void requestPaperDetail() {
		int paperId = TikuState.getInstance().paperId;
		int modelId = PreferenceUtil.getInt(mActivity, "ModelId", 0);
		String name = TikuState.getInstance().paperTitle;
		new LearnRecordRequest().addPaperLearnRecord(paperId, modelId, name);
	}

	// refreshLayout的刷新事件触发：1为下拉刷新
	@Override
	public void onRefresh(SwipeRefreshLayout layout, int direction) {
		// Any other direction keeps the current page number, so the request fetches the next page
		// after those already shown.
		if (direction == 1) {
			page = 1;
		}
		loadPapers();
	}

	@Override
	protected int getBody() {
		return R.layout.gen_empty_listview;
	}

	/*
	 * （非 Javadoc）Title: onClick Description: 绑定点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topright:
			// There is no break here, so 新建组卷 also closes this list after sending event 1040.
			sendUIEvent((short) 1040);
		case R.id.gen_btn_topleft:
			finish();
			break;
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		// Stops whichever list, export and repeat-exam requests were started, so their results do
		// not arrive after the screen has closed.
		AppUtils.stopTasksIn(paperListTask, moduleTask, paperDetailTask);
		TikuState.getInstance().clearState();
	}

	@Override
	public void onInit() {
		setTitle(R.string.tk_free_combo_paper);

		addBackImage();
		addRightText(R.string.tk_new_paper).setOnClickListener(this);
		
		UmengTracker.onEventSimple(mActivity, "tkFree");

		emptyHelper = new EmptyViewHolder();
		emptyHelper.bindListView(root);

		refreshLayout = emptyHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);

		listView = emptyHelper.getListView();
		adapter = new HistoryPaperAdapter();
		adapter.setUIEventListener(this);
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// The flag is cleared before the first load so a value left by another screen does not
		// cause a second reload on the first onResume.
		TikuState.getInstance().reloadOnResume = false;
		loadPapers();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set by update case 3 here, and by IntelligentPaperFragment after it creates
		// a paper. It is reset before reloading so it triggers only once.
		if (TikuState.getInstance().reloadOnResume) {
			TikuState.getInstance().reloadOnResume = false;

			// 重新加载数据
			page = 1;
			loadPapers();
		}
	}

	/*
	 * （非 Javadoc）Title: onTaskBack Description: 请求回调
	 * 
	 * @param event
	 */
	@Override
	public void onTaskBack(short event) {
		// The event packs a request code and status flags. The code picks which request answered,
		// and the flags give the outcome: 0 for success, otherwise handled as in showError.
		short status = StatusRetTask.extractFlags(event);
		List<Question> questions;
		switch (StatusRetTask.extractCode(event)) {
		case 100:
			refreshLayout.setRefreshing(false);
			switch (status) {
			case 0:
				if (paperListTask.papers != null
						&& paperListTask.papers.size() > 0) {
					// Page 1 replaces the list and hides the empty view, and later pages are
					// appended. page increments only after a non-empty result, so after the first
					// success the next load asks for page 2.
					if (page == 1) {
						emptyHelper.setLayoutVisible(false);
						adapter.setItems(paperListTask.papers);
					} else {
						adapter.addItems(paperListTask.papers);
					}
					page++;
					refreshLayout
							.setDirection(0);
				} else {
					// An empty page leaves page unchanged and sets the refresh direction to 1
					// instead of 0.
					refreshLayout.setDirection(1);
				}
				break;
			default:
				showError(paperListTask.retMessage, status);
				break;
			case 4096:
				// Only a failure on the first page clears the list and shows the empty
				// placeholder; later pages just show the message.
				if (page == 1) {
					adapter.clearItems();
					emptyHelper.setImageAndText(R.drawable.empty, "未创建智能组卷");
					emptyHelper.setLayoutVisible(true);
				}
				showError(paperListTask.retMessage, status);
				break;
			}
			break;
		case 101:
			hideProgressDialog();
			switch (status) {
			case 0:
				// The learn record reads paperId and paperTitle from TikuState. Cases 1, 2 and 3
				// of update set them on this screen.
				requestPaperDetail();
				TikuState.getInstance().mode = 20;
				questions = paperDetailTask.questions;
				TikuState.getInstance().setQuestionsAndNotify(questions, this);
				break;
			default:
				showError(paperDetailTask.retMessage, status);
				break;
			}
			break;
		case 103:
			hideProgressDialog();
			switch (status) {
			case 0:
				// Same steps as code 101, but the questions come from RepeatExamRequest.
				requestPaperDetail();
				TikuState.getInstance().mode = 20;
				questions = moduleTask.questions;
				TikuState.getInstance().setQuestionsAndNotify(questions, this);
				break;
			default:
				showError(moduleTask.retMessage, status);
				break;
			}
			break;
		}
	}

	/*
	 * （非 Javadoc）Title: update Description: EventListener回调 点击事件的方法
	 * 
	 * @param id
	 * 
	 * @param params
	 */
	@Override
	public void update(short id, Object... params) {
		// Only a single Paper argument is handled; any other parameter shape is ignored for every
		// id.
		if (params == null || params.length != 1
				|| !(params[0] instanceof Paper)) {
			return;
		}
		Paper paper = (Paper) params[0];
		switch (id) {
		case 2:

			// Id 2 sends no request. It sets mode 2 and the paper in TikuState, sets the static
			// eventCode to 7, and sends UI event 5.
			TikuState.getInstance().mode = 2;
			TikuState.getInstance().paperId = paper.getId();
			TikuState.getInstance().paperTitle = paper.getTitle();
			
			TikuState.eventCode = 7;
			sendUIEvent((short) 5);
			break;
		case 3:
			showProgressDialog();
			TikuState.getInstance().paperId = paper.getId();
			TikuState.getInstance().paperTitle = paper.getTitle();
			moduleTask = new RepeatExamRequest(this, (short) 103, paper.getId());
			moduleTask.start();
			// Marks the list to reload from page 1 when this screen resumes after the repeat exam.
			TikuState.getInstance().reloadOnResume = true;
			break;
		case 1:
			showProgressDialog();
			TikuState.getInstance().paperId = paper.getId();
			TikuState.getInstance().paperTitle = paper.getTitle();
			// Id 1 fetches the paper's questions, and onTaskBack handles the answer under code
			// 101.
			paperDetailTask = new ExportPaperRequest(this, (short) 101, paper.getId(), 0);
			paperDetailTask.start();
			break;
		}
	}

}
