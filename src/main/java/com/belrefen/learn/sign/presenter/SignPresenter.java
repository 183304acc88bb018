/*
 * Drives the sign-in screen: attachView starts three requests at once (week calendar,
 * encouragement text and sign status). onTaskBack routes each reply by its code to a SignView
 * method. reloadCalendar reruns only the calendar request. A calendar failure carrying the login
 * flag also opens the account screen through ARouter.
 */
package com.belrefen.learn.sign.presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.sign.data.SignWeekLoader;
import com.belrefen.learn.sign.model.SignDay;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.option.model.IncentiveWords;
import com.belrefen.option.request.IncentiveWordsRequest;
import com.belrefen.option.request.SignInfoRequest;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class SignPresenter implements TaskCallback {

	private SignView						view;
	private SignWeekLoader 					calendarTask;   //日历信息task
	private IncentiveWordsRequest 			incentiveTask;  //激励语task
	private SignInfoRequest					signStatusTask; //签到信息state

	public void detachView() {
		this.view = null;
		AppUtils.stopTasksIn(calendarTask);
	}

	/**
	 * A running calendar loader is cancelled before a new one starts, so only one calendar reply
	 * is pending at a time.
	 */
	public void attachView(SignView view) {
		this.view = view;

		if (calendarTask != null) {
			calendarTask.cancel();
		}
		calendarTask = new SignWeekLoader(this);
		calendarTask.start();

		incentiveTask = new IncentiveWordsRequest(this, (short) 116);
		incentiveTask.start();

		signStatusTask = new SignInfoRequest(this, (short) 113);
		signStatusTask.start();
	}

	/**
	 * Rebinds the view and restarts only the calendar loader, cancelling one in flight.
	 */
	public void reloadCalendar(SignView view) {
		this.view = view;
		if (calendarTask != null) {
			calendarTask.cancel();
		}
		calendarTask = new SignWeekLoader(this);
		calendarTask.start();
	}

	@Override
	public void onTaskBack(short tag) {
		// Calendar replies arrive as code 1; sign status and encouragement text use the tags 113
		// and 116 given in attachView.
		short code = CodeMessageTask.extractCode(tag);
		short status = StatusRetTask.extractFlags(tag);
		switch (code) {
		case 1:  //请求日历信息
			// Without a view the reply is dropped and calendarTask is left unchanged.
			if(view == null){
				return;
			}
			view.showLoading(false);

			if (calendarTask == null) {
				return;
			}

			// Flag 8192 means login is required: the view is told, the account screen opens with
			// KEY 1, and the error message is still shown afterwards.
			if (status != 0) {    //0 为请求成功
				if (status == 8192) {
					view.onLoginRequired();
                    ARouter.getInstance().build("/account/account_activity").withShort("KEY", (short) 1).navigation();
				}
				view.showError(calendarTask.message);
			} else {
                Map<String, SignDay> signData = calendarTask.signInfoMap; // 签到信息
                Map<String, CalendarActivityInfo> actData = calendarTask.activityInfoMap;    // 活动信息
                view.showCalendar(signData, actData);
			}

		    // Cleared after each handled reply, so a repeated callback hits the null check above
		    // and returns.
		    calendarTask = null;
			break;
		case 113:
			if (signStatusTask == null) {
				return;
			}

			// A failed status or encouragement request is dropped without telling the view.
			if (status != 0) {
				return;
			}
			SignDay signDay = signStatusTask.requestRaw();  //获取签到信息的数据
            if (view != null) {
                view.showSignInfo(signDay);
            }
			break;
		case 116:
			if(incentiveTask == null){
				return;
			}
			if (status != 0) {
				return;
			}
			IncentiveWords incentiveWords = incentiveTask.requestRaw();  //获取激励语的数据
            if (incentiveWords != null  && view != null) {
                view.showIncentiveWords(incentiveWords.getContent());
            }
			break;
		}
	}
}
