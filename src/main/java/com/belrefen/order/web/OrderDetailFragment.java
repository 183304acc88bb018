/*
 * Shows the details of the order held in CurrentOrder. onInit starts an OrderDetailTask (command
 * 11) behind a progress dialog, and onTaskBack puts the loaded order into OrderDetailView. Actions
 * from that view arrive in update, which requires the loaded order. Cancelling goes through a
 * confirm dialog, and its onConfirm starts a CancelOrderTask (command 12). onClose stops both
 * tasks.
 */
package com.belrefen.order.web;

import android.view.View;

import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.order.adapter.CurrentOrder;
import com.belrefen.order.request.CancelOrderTask;
import com.belrefen.order.request.OrderDetailTask;
import com.belrefen.order.view.OrderDetailView;
import com.belrefen.pay.model.Order;
import com.belrefen.util.AppState;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

/**
 * 订单详情页
 * 
 */
public class OrderDetailFragment
		extends BaseTitleFragment
		implements
			ConfirmDialogFragment.ConfirmListener,
			TaskCallback, // 任务回调
			UpdateListener {// 界面间回调

	private Order order;
	private OrderDetailTask detailTask;
	private OrderDetailView detailView;
	private CancelOrderTask cancelTask;

	@Override
	protected int getBody() {
		return R.layout.order_fm_detail;
	}

	@Override
	public void onClick(View v) {
		if (R.id.gen_btn_topleft == v.getId()) {
			finish();
		}
	}

	@Override
	public void onClose() {
		AppUtils.stopTasksIn(detailTask, cancelTask);
	}

	@Override
	public void onInit() {
		root.findViewById(R.id.order_fm_detail_sl).setOverScrollMode(
				View.OVER_SCROLL_NEVER);
		UmengTracker.onEventSimple(mActivity, "OrderDetails");
		setTitle(R.string.pay_order_detail);
		addBackImage();
		detailView = (OrderDetailView) root.findViewById(R.id.order_item);
		detailView.setUIEventListener(this);

		// The order comes from the shared instance, so the opening page must set
		// CurrentOrder.order before this fragment starts.
		Order o = CurrentOrder.getInstance().order;
		showProgressDialog();
		detailTask = new OrderDetailTask(this,
				(short) 11, o, true);
		detailTask.start();
	}

	@Override
	public void onTaskBack(short state) {
		short cmdId = StatusRetTask.extractCode(state);
		short stateId = StatusRetTask.extractFlags(state);
		// The dialog is hidden for every result, including the cancel result, which was started
		// without showing it.
		hideProgressDialog();
		switch (cmdId) {
			case 11:
				if (null == detailTask) {
					return;
				}
				if (stateId == 0) {
					order = detailTask.getOrder();
					detailView.setData(order, 0);
				} else if (stateId == 16384) {
					toast(R.string.no_net_exception);
				} else {
					toast(detailTask.retMessage);
				}
				// Clearing detailTask makes a repeated 11 result stop at the null check.
				detailTask = null;
				break;
			case 12://取消订单
				if (null == cancelTask) {
					return;
				}
				if (stateId != 0) {
					toast(cancelTask.retMessage);
					return;
				} else {
					detailView.showFirstChild();
					// After a successful cancel the view switches to its first child and AppState
					// slot 1 is set; this is the same slot MyOrderFragment checks before reloading
					// course orders.
					AppState.getInstance().setTimestamp(
							1, false);
				}
				break;
		}
	}

	@Override
	public void update(short id, Object... args) {
		// Every action is ignored until the detail task has returned an order with a non-blank
		// orderId.
		if (null == order || AppUtils.isBlankOrNull(order.orderId)) {
			return;
		}
		switch (id) {
			case 17:
				UmengTracker.onEventSimple(mActivity, "CancelOrder");
				Order info = (Order) args[0];
				ConfirmDialogFragment dialog = new ConfirmDialogFragment(
						getResources().getString(R.string.order_is_cancel),
						R.layout.fm_confirm_dialog_call, info);
				dialog.setConfirmText("确定");
				dialog.setListener(this).showDialog(
						getChildFragmentManager());
				break;
			case 16:
				CurrentOrder.launchPayPage(order, mActivity, true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onConfirm(long id, Object... args) {
		// The confirm arguments are not read; the order that is cancelled is the one loaded by the
		// detail task.
		cancelTask = new CancelOrderTask(this, order, (short) 12);
		cancelTask.start();
	}

	@Override
	public void onCancel() {

	}

}
