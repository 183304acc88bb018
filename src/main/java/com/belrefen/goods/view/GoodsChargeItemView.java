/*
 * Fills one tile of a goods list with a product's landscape cover, title, price and learner count,
 * all taken from a Goods object. onInit looks up the four child views once, and every later
 * onSetData call reuses them. onSetData also resizes the cover so that two tiles fit across the
 * screen.
 */
package com.belrefen.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.course.R;
import com.belrefen.goods.model.Goods;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class GoodsChargeItemView extends AbsLinearLayout {

	private ImageView coverImage;

	private TextView titleText;

	private TextView studentNumText;

	private TextView priceText;
	
	public GoodsChargeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {
		
	}

	@Override
	protected void onInit() {
		coverImage = (ImageView)findViewById(R.id.goods_iv_cover);
		titleText = (TextView)findViewById(R.id.goods_tv_title);
		priceText = (TextView)findViewById(R.id.goods_tv_price);
		studentNumText = (TextView)findViewById(R.id.goods_tv_student_num);

	}

	@Override
	protected void onSetData(Object dataObj) {
		// Null input and any object that is not a Goods return early, so the views keep whatever
		// the last valid item showed.
		if(dataObj == null) {
			return;
		}

		if(!(dataObj instanceof Goods)) {
			return;
		}

		Goods goods = (Goods)dataObj;
		Glide.with(getContext())
				.load(goods.getHorizontalImg())
				.placeholder(R.drawable.ke_ic_horizontal_default)
				.into(coverImage);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
		// Half of the screen width minus 45 scaled by Dimens.density. For example, 1080 px at
		// density 3 gives (1080 - 135) / 2 = 472.5, truncated to 472. The height is then 472 * 90
		// / 165 = 257, which keeps the 165:90 cover ratio.
		int width = (int)((AppUtils.getScreenSize(getContext()).x - Dimens.density * 45) / (float) 2);
		lp.width = width;
		// 165 * 90
		lp.height = width * 90 / 165;

		titleText.setText(goods.getTitle());
		priceText.setText("￥" + goods.getPrice());
		// The shown count is the sum of the real and the added buy numbers.
		studentNumText.setText((goods.getBuyNum() + goods.getBuyNumFalse()) + "人在学");

	}
}
