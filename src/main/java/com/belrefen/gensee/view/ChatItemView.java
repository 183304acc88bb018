/*
 * Renders one chat message row. onInit looks up the sender name view, the rich content view and
 * the content container once. onSetData then fills them from an AbsChatMessage and ignores null or
 * any other type of object. Each accepted call gives the content container a new rounded
 * background in the app's main background colour.
 */
package com.belrefen.gensee.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.Dimens;
import com.belrefen.gensee.R;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.view.MyTextViewEx;

public class ChatItemView extends AbsRelativeLayout {

	public ChatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView userNameView;
	/**
	 * 显示带表情的聊天内容
	 */
	private MyTextViewEx contentView;
	private View		 contentLayout;

	@Override
	protected void onInit() {
		userNameView = (TextView) findViewById(R.id.gs_tv_user_name);
		contentView = (MyTextViewEx) findViewById(R.id.gs_tv_chat_content);
		contentLayout = findViewById(R.id.gs_rl_content);
	}

	@Override
	protected void onClose() {
	}

	@Override
	protected void onSetData(Object obj) {
		if (obj == null) {
			return;
		}
		if(!(obj instanceof AbsChatMessage)){
			return ;
		}
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(getResources().getColor(R.color.app_main_bg));
		// Corner radius is 5 scaled by Dimens.density and truncated to int, e.g. 5 * 1.5 gives
		// 7.
		gradientDrawable.setCornerRadius((int) (5 * Dimens.density));
		contentLayout.setBackgroundDrawable(gradientDrawable);
		AbsChatMessage _msg = (AbsChatMessage)obj;
		// A full-width colon is appended to the sender's name, so a sender named Ann shows as
		// "Ann：".
		userNameView.setText(_msg.getSendUserName() + "：");
		contentView.setRichText(_msg.getRich());
	}

}
