package com.belrefen.gensee.util;

import android.content.Context;

import com.gensee.chat.gif.SpanResource;

/**
 * 直播聊天的表情资源：聊天列表和表情面板使用前由聊天库载入表情表
 */
public final class ChatResources {

	public static void init(Context context) {
		SpanResource.getBrowMap(context.getApplicationContext());
	}
}
