/*
 * Screen callbacks the sign presenter uses to show the calendar maps, encouragement text, sign
 * record, loading state, errors and the need to log in.
 */
package com.belrefen.learn.sign.presenter;

import com.belrefen.learn.sign.model.SignDay;
import com.belrefen.option.model.CalendarActivityInfo;

import java.util.Map;

/**
 * 签到信息界面接口
 * 
 */
public interface SignView {

	void showCalendar(Map<String, SignDay> signDays, Map<String, CalendarActivityInfo> activityInfos);

	void showIncentiveWords(String data);   //激励语

	void showSignInfo(SignDay data);

	/**
	 * SignPresenter passes false when a calendar reply arrives.
	 */
	void showLoading(boolean right);

	void showError(String msg);    //异常

	void onLoginRequired();     // 需要登录
}
