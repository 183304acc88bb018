/*
 * Adds nothing to EditText; it declares only the constructor used when inflating from layout XML.
 */
package com.belrefen.zhibo.player.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 直播间聊天输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
