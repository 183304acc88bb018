/*
 * Builds the URL that opens a live room for the signed-in user, and filters chat messages by a
 * type string. buildLiveUrl joins path-style key/value segments, URL-encoding the nickname, app
 * name and version, and ends with an MD5 token over student id, live id and a fixed suffix.
 */
package com.belrefen.zhibo.util;

import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.AppUtils;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.bbb.meeting.ChatMessage;
import com.belrefen.zhibo.model.Zhibo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LiveUrlUtil {

	/**
	 * Both token arguments are built by string concatenation, so they are never null and the "0"
	 * branch of buildToken is not reached from here.
	 */
	public static final String buildLiveUrl(Context context, Zhibo zhibo){
		String videoUrl = ApiUrls.APPLAYING_URL
				+ "id/" + zhibo.id 
				+ "/studentID/" + User.me().getStudentId()
				+ "/studentNickName/" + urlEncode(User.me().getNickname())
				+ "/source/100/utm_source/" + urlEncode(context.getString(R.string.app_name))
				+ "/utm_medium/android/utm_term/APP/utm_content/" + urlEncode(AppUtils.getVersionName(context)) 
				+ "/token/" + buildToken(""+User.me().getStudentId(), ""+zhibo.id);
		return videoUrl;
	}
	
	/**
	 * Falls back to the raw text if encoding throws, so the URL is still built but may hold
	 * unescaped characters.
	 */
	private static final String urlEncode(String source){
		try {
			return URLEncoder.encode(source,"utf-8");
		} catch (Exception e) {
			return source;
		}
	}
	
	private static final String buildToken(String studentNo, String liveId){
		return studentNo==null || liveId ==null?"0":AppUtils.getMd5(studentNo + liveId + "YOUR_TOKEN_SALT");
	}
	
	
	/**
	 * Returns a new list of the messages whose chatType equals date, in their original order, and
	 * leaves datas untouched; date must be non-null.
	 */
	public static final List<ChatMessage> filterByDate(String date,List<ChatMessage> datas){
		List<ChatMessage> newData = new ArrayList<ChatMessage>();
		for (int i = 0; i < datas.size(); i++) {
			ChatMessage msg = datas.get(i);
			if(date.equals(msg.chatType)){
				newData.add(msg);
			}
		}
		return newData;
	}
	
	
}
