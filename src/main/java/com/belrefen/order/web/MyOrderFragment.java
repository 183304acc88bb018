/*
 * Shows the user's orders on two pages of a ViewFlipper, switched by a segmented radio group:
 * child 0 is an expandable list of paper orders and child 1 is a list of course orders. Each list
 * has a pull-to-refresh layout, and loads run as tasks that report to onTaskBack by command code
 * (3842 paper list, 3840 course list, 3841 cancel). Row actions arrive in update (hotline, cancel,
 * pay, detail) and in onItemClick (paper requests). Cancel and hotline go through a confirm dialog
 * whose onConfirm does the work.
 */
package com.belrefen.order.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.framework.TitleBars;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.order.adapter.CurrentOrder;
import com.belrefen.order.adapter.OrderKeAdapter;
import com.belrefen.order.adapter.PaperOrderAdapter;
import com.belrefen.order.model.PaperItem;
import com.belrefen.order.model.PaperOrder;
import com.belrefen.order.request.CancelOrderTask;
import com.belrefen.order.request.CompleteOrderTask;
import com.belrefen.order.request.MyOrderTask;
import com.belrefen.pay.model.Order;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.request.TaskRequester;
import com.belrefen.tiku.request2.ExportPaperRequest;
import com.belrefen.tiku.request2.QuestionDetailTask;
import com.belrefen.tiku.request2.RepeatExamRequest;
import com.belrefen.util.AppState;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.OrderActivity;
import com.ixberix.tiku.kjzc.R;

import java.util.List;
import com.xiaoneng.chat.XiaoNengSdk;

public class MyOrderFragment
		extends BaseFragment
		implements
			View.OnClickListener,
			RadioGroup.OnCheckedChangeListener,
			ConfirmDialogFragment.ConfirmListener,
			SwipeRefreshLayout.OnRefreshListener, TaskCallback, UpdateListener, ItemClickListener {

	private ViewFlipper container;
	
	private ExpandableListView tikuList;
	private PaperOrderAdapter tikuAdapter;
	private EmptyViewHolder tikuHolder;
	private SwipeRefreshLayout tikuRefresh;

	private EmptyViewHolder keHolder;
	private ListView keList;
	private OrderKeAdapter keAdapter;
	private SwipeRefreshLayout keRefresh;

	private View headerView;
	/**
	 * Page number sent with the paper-order task. A value of 1 means the next result replaces the
	 * list instead of being appended.
	 */
	private int kePage;
	private List<PaperOrder> paperOrders;
	/**
	 * Page number sent with the course-order task. It is reset to 1 before a full reload and goes
	 * up after each non-empty page.
	 */
	private int tikuPage;
	/**
	 * Timestamp used as the hotline dialog's id; onConfirm compares against it to tell a call
	 * confirmation from a cancel confirmation.
	 */
	private long hotlineTime;
	/**
	 * Order waiting on a cancel request or being handed to another page; it is cleared once that
	 * step is done.
	 */
	private Order pendingOrder;

	private TaskRequester tikuService;
	private CompleteOrderTask orderListTask;
	private ExportPaperRequest tikuAnswerTask;
	private CancelOrderTask cancelTask;
	private MyOrderTask paperTask;
	private QuestionDetailTask tikuCallTask;
	private RepeatExamRequest collectTask;
	
	public int pageType = -1;


	@Override
	protected int getBody() {
		return R.layout.pay_fm_myorder;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (R.id.pay_rb_tk == checkedId) {
			container.setDisplayedChild(0);
		} else if (R.id.pay_rb_ke == checkedId) {
			// keAdapter is created in onInit, so a switch that comes before onInit does nothing.
			if (null == keAdapter) {
				return;
			}
			AppState state = AppState.getInstance();
			// Course orders are fetched only when AppState reports interval 1 elapsed or the list
			// is still empty; either way the flipper then shows the course page.
			if (state.isIntervalElapsed(1)
					|| keAdapter.getCount() == 0) {
				loadKeOrders();
				AppState.getInstance().setTimestamp(1,
						true);
			}
			container.setDisplayedChild(1);
		}
	}

	@Override
	public void onClick(View view) {
		if (R.id.gen_btn_topleft == view.getId()) {
			finish();
		} else if (R.id.gen_btn_topright == view.getId()) {
			XiaoNengSdk.chatFrom="Android_订单";
			sendUIEvent((short) 90);
		}
	}

	@Override
	public void onConfirm(long id, Object... args) {
		// A match with the stored hotline timestamp means the call dialog was confirmed. Otherwise
		// the first argument is the Order passed to a cancel dialog.
		if (hotlineTime == id) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:400-000-0000"));
			startActivity(intent);
		} else if (null != args && args.length > 0) {
			pendingOrder = (Order) args[0];
			if (null == pendingOrder) {
				return;
			}
			// The progress dialog is hidden again when the 3841 result arrives in onTaskBack.
			showProgressDialog();
			cancelTask = new CancelOrderTask(this, pendingOrder,
					(short) 3841);
			cancelTask.start();
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onClose() {
		AppUtils.stopTasksIn(orderListTask, tikuAnswerTask, tikuCallTask, collectTask);
	}

	@Override
	public void onInit() {
		// 沉浸式兼容
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// From API 19 the title spacer is sized to the status bar height, so the title is not
			// drawn under the status bar.
			root.findViewById(R.id.title_gen).setLayoutParams(
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		}
		RelativeLayout titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
		View imgBack = TitleBars.addLeftImage(mActivity, titleLayout, R.drawable.back);
		imgBack.setOnClickListener(this);

		container = (ViewFlipper) root.findViewById(R.id.pay_container);
		SegmentedRadioGroup segmentedGroup = (SegmentedRadioGroup) root
				.findViewById(R.id.pay_rb_group);
		segmentedGroup.setOnCheckedChangeListener(this);

		tikuHolder = new EmptyViewHolder();
		tikuHolder.bindExpandableListView(root.findViewById(R.id.pay_tiku));
		tikuList = tikuHolder.getExpandableListView();
		tikuRefresh = tikuHolder.getRefreshLayout();
		tikuRefresh.setDirection(0);
		tikuRefresh.setOnRefreshListener(this);

		keHolder = new EmptyViewHolder();
		keHolder.bindListView(root.findViewById(R.id.pay_ke));
		keList = keHolder.getListView();
		keList.setSelector(R.color.transparent);
		keList.setDivider(null);
		headerView = new View(mActivity);
		// A 15dp empty header gives the course list top spacing, and Dimens.density converts dp to
		// pixels.
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (Dimens.density * 15)));
		keList.addHeaderView(headerView);

		keRefresh = keHolder.getRefreshLayout();
		keRefresh.setDirection(0);
		keRefresh.setOnRefreshListener(this);

		keAdapter = new OrderKeAdapter(this);
		keList.setAdapter(keAdapter);
		
		pageType = TikuState.getInstance().orderPageType;
		kePage = 1;

		tikuAdapter = new PaperOrderAdapter(mActivity, this);
		tikuList.setAdapter(tikuAdapter);
		// Paper orders load at once with kePage at 1, while course orders wait until their tab is
		// selected.
		loadPaperOrders();
		tikuPage = 1 ;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each request causes one refresh.
		if(TikuState.getInstance().needRefreshOrder){
			TikuState.getInstance().needRefreshOrder =false;
			loadPaperOrders();
		}
		// Course orders restart from page 1 on resume only when that page is showing and the
		// interval has elapsed.
		if (container.getDisplayedChild() == 1) {
			if (AppState.getInstance().isIntervalElapsed(1)) {
				tikuPage = 1;
				loadKeOrders();
			}
		}
	}

	@Override
	public void onTaskBack(short state) {
		short cmdId = StatusRetTask.extractCode(state);
		short stateId = StatusRetTask.extractFlags(state);
		switch (cmdId) {
			case 3842 ://套卷订单列表
				tikuRefresh.setRefreshing(false);
				if (stateId == 0) {
					if (orderListTask == null) return;
					paperOrders = orderListTask.orders;
					// The empty view is hidden first and is shown again only if the first page
					// comes back empty.
					tikuHolder.setLayoutVisible(false);
					if (paperOrders == null || paperOrders.size() <= 0) {
						if (kePage == 1) {
							tikuHolder.setLayoutVisible(true);
							tikuAdapter.clear();
						}
						toast(orderListTask.message);
					} else {
						if (kePage == 1) {
							tikuAdapter.clear();
						}
						tikuAdapter.addOrders(paperOrders);
						// Only a non-empty page advances kePage, so after an empty page the next
						// request asks for the same page.
						kePage++;
					}
					int entryType = pageType;
				} else {
					// Flag 8192 logs the user out. Every failure still ends with the empty view
					// shown, the list cleared and the task message shown.
					if (stateId == 8192) {
						User.me().logout(mActivity);
					}
					final View.OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					  };
					tikuHolder.setButton(getString(R.string.od_buy_page), clickListener);
					tikuHolder.setLayoutVisible(true);
					tikuAdapter.clear();
					toast(orderListTask.message);
				}
				
				break;
			case 3841://取消订单
				UmengTracker.onEventSimple(mActivity, "CancelOrder");
				hideProgressDialog();
				if (null == cancelTask) {
					return;
				}
				// On success the Order given to the dialog gets status 0 in place and the list is
				// redrawn. Any row holding that same object then shows the new status without a
				// reload.
				if (stateId == 0 && null != pendingOrder) {
					pendingOrder.orderStatus = 0;
					keAdapter.notifyDataSetChanged();
				} else {
					toast(cancelTask.retMessage);
				}
				// Both fields are cleared, so a repeated result stops at the null check above.
				pendingOrder = null;
				cancelTask = null;
				break;
			case 3840://课程订单列表
				keRefresh.setRefreshing(false);
				// The spinner is stopped first, so it ends even when the result is ignored.
				if (null == paperTask) {
					return;
				}
				if (stateId == 0) {
					List<Order> list = paperTask.getOrders();
					if (null == list || list.size() <= 0) {
						if (tikuPage == 1) {
							keHolder.setLayoutVisible(true);
							keAdapter.clearItems();
						}
					} else {
						if (tikuPage == 1) {
							keAdapter.clearItems();
						}
						keAdapter.addItems(list);
						// Course paging advances only after a non-empty page, which also hides the
						// empty view.
						tikuPage++;
						keHolder.setLayoutVisible(false);
					}
				} else {
					if (stateId == 8192) {
						User.me().logout(mActivity);
						toast(paperTask.retMessage);
						// On flag 8192 the user is logged out and sent to AccountActivity, and the
						// list is left as it was.
						AccountActivity.start(mActivity, (short) 1);
						return;
					} else {
						if (tikuPage == 1) {
							keHolder.setLayoutVisible(true);
							keAdapter.clearItems();
						}
						toast(paperTask.retMessage);
					}
				}
			default:
				break;
		}
	}

	@Override
	public void onItemClick(View view, int type) {
		// Only views tagged with a PaperItem are handled; any other tag, or no tag, ends the
		// method.
		Object obj = view.getTag();
		if (obj == null || !(obj instanceof PaperItem)) {
			return;
		}
		PaperItem item = (PaperItem) obj;
		switch (type) {
			case 1:
				// The TaskRequester is created on first use and shared by the three request types,
				// and each request reports through a new RequestCallback.
				if (tikuService == null) {
					tikuService = new TaskRequester();
				}
				tikuCallTask = tikuService.requestQuestionDetail(6, item.getPagerId(),
						new RequestCallback());
				break;
			case 2:
				// Type 2 only records the item's pdid in TikuState and starts no request.
				TikuState.getInstance().currentPdid = item.getPdid();
				break;
			case 4:
				if (tikuService == null) {
					tikuService = new TaskRequester();
				}
				collectTask = tikuService.requestWrongQuestions(6,
						item.getPdid(), new RequestCallback());
				break;
			case 8:
				if (tikuService == null) {
					tikuService = new TaskRequester();
				}
				tikuAnswerTask = tikuService.requestExamPoints(6, item.getPdid(), 0,
						new RequestCallback());
				break;
			default:
				break;
		}
	}

	/**这个是课程订单*/
	private void loadKeOrders() {
		keRefresh.startRefresh(mActivity);
		// Any earlier course task is passed to stopTasksIn before a new one replaces it.
		AppUtils.stopTasksIn(paperTask);
		paperTask = new MyOrderTask(this, tikuPage, (short) 3840);
		paperTask.start();
	}
	
	/**这个是试题订单*/
	private void loadPaperOrders() {
		tikuRefresh.startRefresh(mActivity);
		orderListTask= new CompleteOrderTask(this, (short) 3842,
				kePage);
		
		orderListTask.start();
	}

	class RequestCallback
			implements
				TaskRequester.RequestListener {

		@Override
		public void onRequestStart(short msgId) {
			// Only message ids 256, 512 and 1024 show or hide the progress dialog; other ids are
			// ignored in all three callbacks.
			switch (msgId) {
				case 256:
				case 512:
				case 1024:
					showProgressDialog();
					break;
			}
		}

		@Override
		public void onRequestFail(short msgId, int ret, String msg) {
			switch (msgId) {
				case 256:
				case 512:
				case 1024:
					hideProgressDialog();
					toast(msg);
					break;
			}

		}

		@Override
		public void onRequestSuccess(short msgId) {
			switch (msgId) {
				case 256:
				case 512:
				case 1024:
					hideProgressDialog();
					break;
			}

		}

	}

	/**下拉刷新后的回调*/
	@Override
	public void onRefresh(SwipeRefreshLayout refresh, int direction) {
		if (refresh == tikuRefresh) {
			// Direction 1 restarts at page 1, while any other direction keeps the current page and
			// so continues paging; the course branch below follows the same rule with tikuPage.
			if (direction == 1) {
				kePage = 1;
			}

			loadPaperOrders();
		} else if (refresh == keRefresh) {

			if (direction == 1) {
				tikuPage = 1;
			}

			loadKeOrders();
		}
	}
	
	/**订单模块的Update*/
	@Override
	public void update(short id, Object... args) {
		ConfirmDialogFragment dialog;
		switch (id) {
			case 250:
				// The time the dialog is shown becomes the dialog's timestamp and is kept in
				// hotlineTime, so onConfirm can recognise this dialog.
				hotlineTime = System.currentTimeMillis();
				dialog = new ConfirmDialogFragment(
						getString(R.string.ac_hotline_tips),
						R.layout.fm_confirm_dialog_call);
				dialog.setConfirmText("呼叫");
				dialog.setTimestamp(hotlineTime);
				dialog.setListener(this).showDialog(
						getChildFragmentManager());
				break;
			case 251:
				Order order = (Order) args[0];
				// The Order is passed as the dialog's argument and comes back as args[0] in
				// onConfirm.
				dialog = new ConfirmDialogFragment(
						getString(R.string.order_is_cancel),
						R.layout.fm_confirm_dialog_call, order);
				dialog.setConfirmText("确定");
				dialog.setListener(this).showDialog(
						getChildFragmentManager());
				break;
			case 252:
				pendingOrder = (Order) args[0];
				if (null == pendingOrder) {
					return;
				}
				// The order is stored in the CurrentOrder instance before the pay page opens, and
				// launchPayPage stores it there as well.
				CurrentOrder.getInstance().order = pendingOrder;// 传递当前订单
				CurrentOrder.launchPayPage(pendingOrder, mActivity, true);
				pendingOrder = null;
				break;
			case 253:
				pendingOrder = (Order) args[0];
				if (null == pendingOrder) {
					return;
				}
				CurrentOrder.getInstance().order = pendingOrder;// 传递当前订单
				// The order goes into CurrentOrder before OrderActivity starts with code 7, so the
				// page that opens can read it from there.
				OrderActivity.start(mActivity, (short) 7);
				pendingOrder = null;
				break;
		}

	}

}
