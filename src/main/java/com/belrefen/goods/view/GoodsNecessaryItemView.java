/*
 * Fills one tile of a goods list with a product's portrait cover, title, subtitle, price and
 * learner count. The child views are looked up once in onInit and reused by every onSetData call.
 */
package com.belrefen.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.R;
import com.belrefen.goods.model.Goods;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class GoodsNecessaryItemView extends AbsLinearLayout {

	private ImageView coverImage;

	private TextView titleText;

	private TextView summaryText;

	private TextView needPointsText;

	private TextView buyNumText;

	public GoodsNecessaryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {
		
	}

	@Override
	protected void onInit() {
		coverImage = findViewById(R.id.ke_iv_cover);
		titleText = findViewById(R.id.ke_tv_title);
		summaryText = findViewById(R.id.ke_tv_summary);
		needPointsText = findViewById(R.id.ke_tv_need_points);
		buyNumText = findViewById(R.id.ke_tv_buy_num);

	}

	@Override
	protected void onSetData(Object dataObj) {
		// Null input and any object that is not a Goods return early, so the previously bound item
		// stays on screen.
		if(dataObj == null) {
			return;
		}

		if(!(dataObj instanceof Goods)) {
			return;
		}
		Goods goods = (Goods)dataObj;

		Glide.with(getContext())
				.load(goods.getVerticalImg())
				.placeholder(R.drawable.ke_ic_vertical_default_new)
				.into(coverImage);

		titleText.setText(goods.getTitle());
		summaryText.setText(goods.getSubhead());
		// When orderId is positive the price label is blank. Otherwise a positive cash price wins
		// over points. For example, price 0 and pointPrice 50 shows "50积分", while price 30 shows
		// "￥30".
		needPointsText.setText(goods.orderId > 0 ? "" : (goods.getPrice() > 0 ? ("￥" + goods.getPrice()) : (goods.getPointPrice() + "积分")));

		// The displayed learner count adds the real buy number and the buy-number-false field.
		buyNumText.setText((goods.getBuyNum() + goods.getBuyNumFalse()) + "人在学");
	}
}
