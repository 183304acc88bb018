/*
 * Holds the order being paid or viewed in a single shared instance, so screens can hand an Order
 * to the pay and detail pages through it. launchPayPage builds a signed pay URL, stores the order
 * in the instance and opens OrderActivity with that URL. checkOrder stores an order and a listener
 * and starts a CreateOrderTask with command 2595. onTaskBack later reports that result to the same
 * listener through onItemClick codes.
 */
package com.belrefen.order.adapter;

import android.content.Context;
import android.content.Intent;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.order.request.CreateOrderTask;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.ItemClickListener;
import com.ixberix.tiku.kjzc.OrderActivity;

import java.util.Random;

/**
 * 当前订单，单例。用于向支付界面传递参数。
 * 
 */
public class CurrentOrder implements TaskCallback{

	public Order order;
	private static CurrentOrder instance;
	private ItemClickListener uiListener;
	private CreateOrderTask checkTask;

	private CurrentOrder() {
	}

	/**
	 * The instance is created inside a lock on the class, so two threads cannot each build one.
	 */
	public final static CurrentOrder getInstance() {
		synchronized (CurrentOrder.class) {
			if (null == instance) {
				instance = new CurrentOrder();
			}
		}
		return instance;
	}
	
	public static void launchPayPage(Order order, Context ctx, boolean destroy) {
		if (null == order) {
			return;
		}
		StringBuffer buf = new StringBuffer();
		// destroy picks the app pay path, otherwise the shopping index path is used; both end with
		// the order id and a '?' that starts the query string.
		if (destroy) {
			buf.append(ApiUrls.getVideoBaseUrl()).append("m.php/AppShopping/app_pay/rid/")
					.append(order.id).append("?");
		} else {
			buf.append(ApiUrls.getVideoBaseUrl()).append("m.php/Shopping/index/rid/")
					.append(order.id).append("?");
		}
		String act = "index";
		// The token is derived from the student id, the session id and act, so act must stay the
		// same value that is sent in the act parameter below.
		String token = ApiUrls.generateToken(User.me().getStudentId() + "",
				User.me().getSessionId(), act);
		StringBuffer url = new StringBuffer();
		url.append(buf.toString());
		url.append("session_id=").append(User.me().getSessionId()).append("&");
		url.append("source=100").append("&").append("tag=1").append("&");
		url.append("student_id=").append(User.me().getStudentId()).append("&");
		url.append("act=").append(act).append("&");
		url.append("token=").append(token).append("&");
		url.append("is_ykt=1").append("&");
		//随机数
		url.append("_rnd=").append(new Random().nextInt(1000000));
		CurrentOrder.getInstance().order = order;
		Intent intent = new Intent();
		intent.putExtra("url", url.toString());
		OrderActivity.startWithIntent(ctx, intent, (short) 5);
	}
	
	
	/**
	 * @param order 订单详情
	 * @param listener 网络请求状态后的执行操作
	 */
	public void checkOrder(Order order, ItemClickListener listener) {
		this.order = order;
		this.uiListener = listener;
		checkTask = new CreateOrderTask(this, order, false, (short) 2595);
		checkTask.start();
	}

	@Override
	public void onTaskBack(short state) {
		short cmdId = StatusRetTask.extractCode(state);
		short stateId = StatusRetTask.extractFlags(state);
		if(cmdId != 2595) return;
		// Code 170 is sent for every 2595 result, success or not; 171 follows only when the flag
		// is 0 and the stored order has a non-blank orderId.
		uiListener.onItemClick(null, 170);
		if(checkTask == null) return;
		if ( stateId == 0 && null != order && !AppUtils.isBlankOrNull(order.orderId)) {
			uiListener.onItemClick(null, 171);
			return;
		}
	}
	

}
