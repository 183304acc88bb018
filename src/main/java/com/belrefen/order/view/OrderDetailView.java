/*
 * Shows the full detail of one pay Order: onInit looks up the child views and wires the cancel and
 * pay buttons, then onSetData fills in the order number, time, prices, the optional invoice block
 * and the course image, and picks a ViewFlipper page from the order status. Clicks go to the
 * mUIEventListener inherited from AbsLinearLayout as short event codes, 17 for cancel and 16 for
 * pay. The order passed in last is kept in a field so the cancel event can hand it on. onInit has
 * to run before onSetData, because onSetData writes into the views that onInit looks up.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TimeUtils;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.pay.model.Order;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjzc.R;

public class OrderDetailView extends AbsLinearLayout implements OnClickListener, ConfirmDialogFragment.ConfirmListener {

	private TextView orderNumText,orderTimeText, courseTitleText, costText, discountText;
	private TextView couponText, priceText;
	private TextView invoiceTitleText, phoneText, addressText, zipCodeText;
	private TextView nameText;

	private ImageView courseImage;

	private ViewFlipper orderFlipper;

	private LinearLayout invoiceLayout;

	/**
	 * Last order given to onSetData; it is null until then, so a cancel click before any data
	 * would send null.
	 */
	private Order order;

	/**
	 * 初始化一个视图实例
	 * 
	 * @param context
	 * @param attrs
	 */
	public OrderDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {
	}

	@Override
	protected void onInit() {
		orderNumText = (TextView) findViewById(R.id.tv_order_num);
		orderTimeText = (TextView) findViewById(R.id.tv_order_time);
		courseImage = (ImageView) findViewById(R.id.img_course);

		courseTitleText = (TextView) findViewById(R.id.course_title);

		costText = (TextView) findViewById(R.id.tv_cost_production);
		discountText = (TextView) findViewById(R.id.tv_preferential_limited);
		couponText = (TextView) findViewById(R.id.tv_coupon);
		priceText = (TextView) findViewById(R.id.tv_order_price);

		invoiceTitleText = (TextView) findViewById(R.id.tv_invoice);
		phoneText = (TextView) findViewById(R.id.tv_phone_number);
		invoiceLayout = (LinearLayout) findViewById(R.id.ll_invoice);
		nameText = (TextView) findViewById(R.id.tv_name);
		addressText = (TextView) findViewById(R.id.tv_address);
		zipCodeText = (TextView) findViewById(R.id.tv_zip_code);

		orderFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_order);

		findViewById(R.id.tv_order_cancel).setOnClickListener(this);
		findViewById(R.id.tv_order_pay).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		this.order = (Order) data;
		// The order id is put into the pay_order_number format string from resources.
		orderNumText.setText(String.format(getResources().getString(R.string.pay_order_number), order.orderId));
		String orderTime = order.orderTime;
		// orderTime is a string of seconds; it is multiplied by 1000 to get the milliseconds
		// TimeUtils expects, so "1500000000" becomes 1500000000000. If the string is not all
		// digits, the time view keeps its old text.
		if (AppUtils.isDigits(orderTime)) {
			orderTimeText.setText(String.format(getResources().getString(R.string.pay_order_time),
					TimeUtils.formatDateTime(Long.valueOf(orderTime) * 1000)));
		}
		courseTitleText.setText("" + order.title);
		// Each amount is joined as text after the currency sign; the discount and the coupon get a
		// leading minus, so an offerPrice of 5 shows as "-￥5".
		costText.setText("￥" + order.appPrice);
		discountText.setText("-￥" + order.offerPrice);
		couponText.setText("-￥" + order.coupon);
		priceText.setText("￥" + order.payPrice);

		// A blank or null invoice title hides the whole invoice block, so the name, phone, street
		// and postcode are only shown when a title exists.
		if (AppUtils.isBlankOrNull(order.billTitle)) {
			invoiceLayout.setVisibility(View.GONE);
		} else {
			invoiceLayout.setVisibility(View.VISIBLE);
			invoiceTitleText.setText(order.billTitle);
			nameText.setText(order.billName);
			phoneText.setText(order.billPhone);
			addressText.setText(order.billStreet);
			zipCodeText.setText(order.billPostcode);
		}

		// The default course image shows while Glide loads picUrl, and stays if the load fails.
		Glide.with(mContext).load(order.picUrl).placeholder(R.drawable.ke_img_default).into(courseImage);

		// 状态 0 和 1 对应各自的子View，其余状态都显示第3个子View
		int status = order.orderStatus;
		// Status 0 shows child 0 and status 1 shows child 1; any other value, such as 5 or -1, is
		// folded to 2 so it maps to the third child.
		if (status != 0 && status != 1) {
			status = 2;
		}
		orderFlipper.setDisplayedChild(status);
	}

	// 显示第1个子View(已失效的布局)
	public void showFirstChild() {
		// Can be called from outside to show child 0 whatever the order status is.
		orderFlipper.setDisplayedChild(0);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped until a listener has been set.
		if (null == mUIEventListener)
			return;
		// Cancel sends event 17 with the current order, while pay sends event 16 with the number 0
		// and no order.
		if (R.id.tv_order_cancel == v.getId()) {
			// 取消订单
			mUIEventListener.update((short) 17, order);
		} else if (R.id.tv_order_pay == v.getId()) {
			// 支付
			mUIEventListener.update((short) 16, 0);
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm(long arg0, Object... arg1) {
		// Runs when the confirm dialog is accepted and sends event 17 with 0 instead of the order.
		mUIEventListener.update((short) 17, 0);

	}

}
