/*
 * One list cell that shows either a PaperOrder header or one of its PaperItem children, depending
 * on the object given to onSetData. A ViewFlipper switches between the two layouts: child 0 shows
 * the order title and price, child 1 shows the item title and action buttons. For an item, the
 * status chooses which buttons appear, and each button gets an inner ItemClickListener holding the
 * item and an action code. On a click, that listener puts the item into the view's tag and calls
 * the outer eventListener set through setViewEventListener.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.order.model.PaperItem;
import com.belrefen.order.model.PaperOrder;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.belrefen.util.ui.view.RoundRectButton;
import com.ixberix.tiku.kjzc.R;

/**
 * 试卷订单类型
 *
 */
public class PaperOrderItem extends AbsRelativeLayout {

	
	/**
	 * Fully qualified because the inner ItemClickListener class has the same simple name; clicks
	 * are ignored while it is null.
	 */
	private com.belrefen.util.ui.event.ItemClickListener eventListener;

	/**
	 * 控制器 (按钮，还是标题)
	 */
	private ViewFlipper contentFlipper;
	/**
	 * 试卷标题
	 */
	private TextView parentTitleText;
	/**
	 * 试卷价格
	 */
	private TextView parentPriceText;

	/**
	 * 子项标题
	 */
	private TextView sonTitleText;
	private RoundRectButton reportButton;

	private ImageButton startImageButton;

	private RoundRectButton startButton;

	public PaperOrderItem(Context context) {
		super(context);
	}

	public PaperOrderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绑定 子项
	 * 
	 * @param item
	 */
	private void bindItem(PaperItem item) {
		// Child 1 is the item layout; bindOrder uses child 0 for the order header.
		contentFlipper.setDisplayedChild(1);
		sonTitleText.setText(item.getTitle());

		// All three buttons are hidden first so a recycled cell does not keep buttons from an
		// earlier item before the status branch shows the right ones.
		reportButton.setVisibility(GONE);
		startButton.setVisibility(GONE);
		startImageButton.setVisibility(GONE);

		Resources resources = getContext().getResources(); 

		// Status 1 sends action 2 for the report and action 4 for redo.
		if (item.getStatus() == 1) {// 显示查看报告与重做
			reportButton.setVisibility(VISIBLE);
			startButton.setVisibility(VISIBLE);
			reportButton.setText(resources.getString(R.string.tk_report));
			startButton.setText(resources.getString(R.string.tk_redo));
			reportButton.setOnClickListener(new ItemClickListener(item, 2));
			startButton.setOnClickListener(new ItemClickListener(item, 4));

		} else if (item.getStatus() == 0) {// 显示继续作答
			// Continue sends action 8.
			startButton.setVisibility(VISIBLE);
			startButton.setText(resources.getString(R.string.tk_continue));
			startButton.setOnClickListener(new ItemClickListener(item, 8));

		} else {// 显示开始图标
			// Any other status, such as 2 or -1, shows only the image button, which sends action
			// 1.
			startImageButton.setVisibility(VISIBLE);
			startImageButton.setOnClickListener(new ItemClickListener(item, 1));
		}
	}

	/**
	 * 绑定 订单
	 * 
	 * @param order
	 */
	private void bindOrder(PaperOrder order) {
		contentFlipper.setDisplayedChild(0);
		parentTitleText.setText(order.getTitle());
		// The price is a double, so 12 is shown as "￥12.0".
		parentPriceText.setText("￥" + order.getPrice());
	}

	@Override
	protected void onInit() {

		contentFlipper = (ViewFlipper) findViewById(R.id.od_flipper);

		parentTitleText = (TextView) findViewById(R.id.od_parent_title);
		parentPriceText = (TextView) findViewById(R.id.od_parent_price);

		sonTitleText = (TextView) findViewById(R.id.od_son_title_text);
		reportButton = (RoundRectButton) findViewById(R.id.od_report_btn);
		startButton = (RoundRectButton) findViewById(R.id.od_start_btn);

		startImageButton = (ImageButton) findViewById(R.id.od_start_img);

		// The report and start buttons get fixed background colours here, once, when the views are
		// set up.
		reportButton.setBgColor(0xffa4d077);
		startButton.setBgColor(0xff88cddd);
	}

	@Override
	protected void onSetData(Object object) {
		// 按数据类型绑定订单或子项
		if (object instanceof PaperOrder) {
			bindOrder((PaperOrder) object);
		} else {
			// Every object that is not a PaperOrder is cast to PaperItem.
			bindItem((PaperItem) object);
		}
	}

	@Override
	protected void onClose() {

	}

	public void setViewEventListener(com.belrefen.util.ui.event.ItemClickListener listener) {
		this.eventListener = listener;
	}

	/**
	 * An inner class so each button keeps its own item and action while sharing the outer
	 * eventListener.
	 */
	class ItemClickListener implements android.view.View.OnClickListener {

		private PaperItem item;
		private int action;

		public ItemClickListener(PaperItem item, int action) {
			super();
			this.item = item;
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			if (eventListener != null) {
				// The item is put in the clicked view's tag so the receiver can read it from the
				// view it gets.
				v.setTag(item);
				eventListener.onItemClick(v, action);
			}
		}
	}
}
