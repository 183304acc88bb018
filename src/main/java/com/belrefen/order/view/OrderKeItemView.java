/*
 * Shows one pay Order as a row in a list, with the course name, paid price, course image and a
 * status area that depends on orderStatus. onSetData ignores null input and anything that is not
 * an Order. It sends status 0 to showCancelled and any status other than 0 or 1 to showPaySuccess,
 * and handles status 1, unpaid, inline by showing the pay and cancel group. Taps on contact us,
 * cancel, pay and the row itself go to mUIEventListener as event codes 250 to 253. Every event
 * except contact us carries the stored order inside an Object array.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.pay.model.Order;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjzc.R;

public class OrderKeItemView extends AbsLinearLayout implements OnClickListener {

	private TextView courseNameText;
	private TextView realPriceText;
	private ImageView courseImage;
	private TextView payHintText;

	private View notPayGroup;
	private TextView statusText;

	/**
	 * Set only by a valid onSetData call; the cancel, pay and detail clicks are ignored while it
	 * is null.
	 */
	private Order order;

	/**
	 * 初始化一个视图实例
	 * 
	 * @param context
	 * @param attrs
	 */
	public OrderKeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {
	}

	@Override
	protected void onInit() {
		courseNameText = (TextView) findViewById(R.id.order_tv_courseName);
		realPriceText = (TextView) findViewById(R.id.order_tv_real_price);
		payHintText = (TextView) findViewById(R.id.order_tv_txt_pay);
		statusText = (TextView) findViewById(R.id.order_tv_status);
		notPayGroup = findViewById(R.id.order_not_pay_group);
		courseImage = (ImageView) findViewById(R.id.order_iv_course);

		findViewById(R.id.order_tv_contact_us).setOnClickListener(this);
		findViewById(R.id.order_tv_cancel).setOnClickListener(this);
		findViewById(R.id.order_tv_pay).setOnClickListener(this);
		findViewById(R.id.ll_order_item).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object object) {
		// A null or wrong-type object leaves the row showing whatever it was bound to before.
		if (null == object) {
			return;
		}
		if (!(object instanceof Order)) {
			return;
		}
		order = (Order) object;
		courseNameText.setText(order.title);
		// payPrice is turned into plain text with no currency sign.
		realPriceText.setText(order.payPrice + "");
		switch (order.orderStatus) {
		case 0:
			showCancelled();
			break;
		case 1:
			// Unpaid orders show the action group and hide the status label, the reverse of the
			// other two states.
			notPayGroup.setVisibility(VISIBLE);
			statusText.setVisibility(GONE);
			realPriceText.setTextColor(0xFFFE3E3D);
			payHintText.setText(R.string.order_txt_need_pay);
			break;
		default:
			showPaySuccess();
			break;
		}

		// The placeholder image shows while Glide loads picUrl and stays if the load fails.
		Glide.with(mContext).load(order.picUrl).placeholder(R.drawable.ke_img_default).into(courseImage);
	}

	/**
	 * Public, so a caller can switch the row to the paid look after a payment without calling
	 * onSetData again.
	 */
	public void showPaySuccess() {
		notPayGroup.setVisibility(GONE);
		statusText.setVisibility(VISIBLE);
		statusText.setTextColor(0xFFFE3E3D);
		statusText.setText(R.string.order_pay_success);
		realPriceText.setTextColor(0xFFFE3E3D);
		payHintText.setText(R.string.order_txt_net_pay);
	}

	/**
	 * The status label turns grey in this state, but the price keeps the same red and the "need
	 * pay" hint.
	 */
	public void showCancelled() {
		notPayGroup.setVisibility(GONE);
		statusText.setVisibility(VISIBLE);
		statusText.setTextColor(0xFFA3A3A3);
		statusText.setText(R.string.order_yet_cancel);
		realPriceText.setTextColor(0xFFFE3E3D);
		payHintText.setText(R.string.order_txt_need_pay);
	}

	@Override
	public void onClick(View v) {

		// Contact us only needs a listener and sends an empty array, since it does not depend on
		// any order.
		if (R.id.order_tv_contact_us == v.getId()) {
			if (null == mUIEventListener) {
				return;
			}
			// 联系我们
			mUIEventListener.update((short) 250, new Object[] {});
		} else if (R.id.order_tv_cancel == v.getId()) {
			// Cancel, pay and the row tap all need both a listener and a bound order, and each
			// sends that order as the only array element.
			if (null == mUIEventListener || null == order) {
				return;
			}
			// 取消
			mUIEventListener.update((short) 251, new Object[] { order });
		} else if (R.id.order_tv_pay == v.getId()) {
			if (null == mUIEventListener || null == order) {
				return;
			}
			// 支付
			mUIEventListener.update((short) 252, new Object[] { order });
		} else if (R.id.ll_order_item == v.getId()) {
			// 订单详情
			if (null == mUIEventListener || null == order) {
				return;
			}
			mUIEventListener.update((short) 253, new Object[] { order });
		}

	}

}
