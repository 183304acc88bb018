/*
 * Binds the current session to a phone account in one of two modes chosen by tabs. Tab 0
 * ("register") asks for an SMS code and hides the password field, and tab 1 ("login") hides the
 * code row and asks for a password. The send-code button starts a 60-second countdown and an SMS
 * task, and the session id that task returns is kept in token. Confirm validates the input and
 * starts a bind task carrying token, the mode and the push registration id. Replies come back to
 * onTaskBack by event code: 1 for the SMS, 2 for the bind and 532 for a follow-up activity-state
 * request.
 */
package com.belrefen.account.ui;

import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.task.BindAccountTask;
import com.belrefen.account.task.SendSmsTask;
import com.belrefen.account.task.StatisticsUploadThread;
import com.belrefen.account.model.User;
import com.belrefen.account.status.LoginStatusUpdater;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.task.ActStateTask;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.util.AppState;
import com.belrefen.util.ad.AdDisplayUtil;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.CjzcApplication;
import com.ixberix.tiku.kjzc.R;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 绑定账号
 *
 */
public class BindAccountFragment extends BaseTitleFragment implements
		TabLayout.OnTabSelectedListener, TaskCallback {


	private ErasableEditText phoneEdit;
	private ErasableEditText codeEdit;
	private ErasableEditText passwordEdit;
	String accountType = "register";
	private TextView sendCodeButton;
	private BindAccountTask registerTask;
	private ActStateTask actStateTask;

	private ImageView phoneIcon;
	private SendSmsTask sendCodeTask;
	private LinearLayout sendCodeLayout;
    private TabLayout tabLayout;

	/**
	 * Countdown shown on the send-code button. Each tick rewrites the label with the seconds left,
	 * and finish restores the label and re-enables the button so another code can be requested.
	 */
	private class SendCodeTimer extends CountDownTimer {

		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeButton.setText(R.string.ac_send_code);
			sendCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(final long millisUntilFinished) {
			// Integer division drops the fraction, so 42750 ms left shows 42.
			final int time = (int) ((millisUntilFinished) / 1000);
			sendCodeButton.setText(getString(R.string.ac_send_code_count, time
					+ ""));
		}

	}

	/**
	 * Session id from the last successful SMS reply. It stays null until such a reply arrives and
	 * is passed unchanged to BindAccountTask.
	 */
	private String token;
	private SendCodeTimer countDownTimer;

	/**
	 * Does nothing when no countdown was ever created. It is called from onClose and when the SMS
	 * request fails.
	 */
	private void cancelTimer() {
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}
	}

	/**
	 * The button is disabled and the countdown started before the request returns, so repeated
	 * taps cannot start another SMS task. Event code 1 routes the reply to onTaskBack.
	 */
	private void sendCode(String phone) {
		sendCodeButton.setEnabled(false);
		countDownTimer = new SendCodeTimer(60000L, 1000L);
		countDownTimer.start();
		sendCodeTask = new SendSmsTask(phone, 1, this, (short) 1);
		sendCodeTask.start();
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_mobile_bind;
	}

	private String phone;

	/**
	 * Reads all three fields on every click, then dispatches on the view id: the back button, send
	 * code or confirm.
	 */
	@Override
	public void onClick(View v) {
		phone = phoneEdit.getEditableText().toString().trim();
		String code = codeEdit.getEditableText().toString().trim();
		String password = passwordEdit.getEditableText().toString().trim();
		int vi = v.getId();
		if (R.id.gen_btn_topleft == vi) {
			AppUtils.hideSoftKeyboard(mActivity);
			finish();
			return;
		}
		if (R.id.sendCodeBtn == vi) {
			if (!AppUtils.isPhoneNumber(phone)) {
				toast(R.string.ac_err_phone);
				return;
			}
			sendCode(phone);
		} else if (R.id.confirm_btn == vi) {
			AppUtils.hideSoftKeyboard(mActivity);
			if (phone.length() <= 0) {
				toast(R.string.ac_err_fill_info);
				return;
			}
			if (!AppUtils.isPhoneNumber(phone)) {
				toast(R.string.ac_err_phone);
				return;
			}
			// The SMS code is required only in register mode; login mode relies on the password
			// instead.
			if (accountType.equals("register") && code.length() <= 0) {
				toast(R.string.ac_err_fill_info);
				return;
			}
			// In register mode the hidden password field holds the fixed value written by
			// onTabSelected, so this check passes there.
			if (AppUtils.isBlankOrNull(password)) {
				toast(R.string.ac_err_fill_info);
				return;
			}
			showProgressDialog();
			// The task receives the untrimmed code and password text, not the trimmed copies
			// checked above.
			String smsCode = codeEdit.getText().toString();
			String pass = passwordEdit.getText().toString();
			String regisId = PushAgent.getInstance(mActivity).getRegistrationId();
			// Event code 2 routes the bind reply to onTaskBack. The token is whatever the last
			// successful SMS reply stored.
			registerTask = new BindAccountTask(phone, smsCode, token, accountType, pass,
					this, (short) 2, regisId);
			registerTask.start();
		}

	}

	/**
	 * Stops the countdown when the page closes.
	 */
	@Override
	public void onClose() {
		cancelTimer();
	}

	@Override
	public void onInit() {
		addBackImage();
		phoneEdit = (ErasableEditText) root.findViewById(R.id.phoneEditText);
		codeEdit = (ErasableEditText) root.findViewById(R.id.codeEditText);
		passwordEdit = (ErasableEditText) root.findViewById(R.id.passwdEditText);
		phoneIcon = (ImageView) root.findViewById(R.id.register_iv_phone_confirm);
		sendCodeLayout = (LinearLayout) root.findViewById(R.id.ll_send_code);
		sendCodeButton = (TextView) root.findViewById(R.id.sendCodeBtn);
		sendCodeButton.setOnClickListener(this);
		Button confirmBtn = (Button) root.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);
		// The send-code button is enabled and the check icon shown only while the current text
		// passes the phone-number check. This is re-evaluated after every edit.
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				if (AppUtils.isPhoneNumber(arg0.toString())) {
					phoneIcon.setVisibility(View.VISIBLE);
					sendCodeButton.setEnabled(true);
					sendCodeButton.setTextColor(getResources().getColor(
							R.color.txt_color5));
				} else {
					phoneIcon.setVisibility(View.GONE);
					sendCodeButton.setEnabled(false);
					sendCodeButton.setTextColor(getResources().getColor(
							R.color.txt_color4));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
		});
		// Both tabs use the same custom layout; their titles and the initial selected look are
		// applied in the loop below.
		tabLayout = (TabLayout) root
                .findViewById(R.id.tab_layout);

		// 设置tab
		tabLayout
				.addTab(
						tabLayout.newTab().setCustomView(R.layout.bind_account_custom_tab_item));
		tabLayout
				.addTab(tabLayout.newTab().setCustomView(R.layout.bind_account_custom_tab_item)
		);

		// 遍历tab
		for (int i = 0; i < 2; i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			try {
				// 通过反射获取tab的自定义视图
				Method getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
				getCustomView.setAccessible(true);
				LinearLayout customView = (LinearLayout)getCustomView.invoke(tab);
				TextView tabTextView = (TextView) customView
						.findViewById(R.id.tab_text);
				View tabIndicator = customView.findViewById(R.id.tab_indicator);
				tabTextView.setText(tabTitles[i]);
				// Tab 0 starts marked selected, matching the default accountType of "register".
				if (i == 0) {
					tabTextView.setSelected(true);
					tabIndicator.setSelected(true);
				}
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			    e.printStackTrace();
			}
		}

		// The listener is registered only after the tabs exist, so adding them triggers no mode
		// switch.
		tabLayout.addOnTabSelectedListener(this);

	}

	@Override
	public void onTabReselected(TabLayout.Tab arg0) {
	}

	/**
	 * Position 0 shows the code row and hides the password field with a fixed value in it. Any
	 * other position hides the code row and clears the password for the user to type.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab arg0) {
		if (arg0.getPosition() == 0) {
			sendCodeLayout.setVisibility(View.VISIBLE);
			passwordEdit.setVisibility(View.GONE);
			passwordEdit.setText("123456");
			accountType = "register";
		} else {
			sendCodeLayout.setVisibility(View.GONE);
			passwordEdit.setVisibility(View.VISIBLE);
			passwordEdit.setText("");
			accountType = "login";
		}
		// Marks the chosen tab's text and indicator selected; onTabUnselected clears the ones on
		// the previous tab.
		try {
			Method getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
			getCustomView.setAccessible(true);
			View customView = (View)getCustomView.invoke(arg0);
			customView.findViewById(R.id.tab_text).setSelected(true);
			customView.findViewById(R.id.tab_indicator)
					.setSelected(true);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
		    e.printStackTrace();
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab arg0) {
		try {
			Method getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
			getCustomView.setAccessible(true);
			View customView = (View)getCustomView.invoke(arg0);
			customView.findViewById(R.id.tab_text).setSelected(false);
			customView.findViewById(R.id.tab_indicator)
					.setSelected(false);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
		    e.printStackTrace();
		}
	}

    /**
     * Titles for tabs 0 and 1, in the same order as the modes set in onTabSelected.
     */
    private String[] tabTitles = { "新用户", "星云用户" };

	/**
	 * Event 1 is the SMS reply, 2 the bind reply and 532 the activity-state reply; other codes are
	 * ignored.
	 */
	@Override
	public void onTaskBack(short taskEvent) {
		switch (taskEvent) {
		case 1:
			toast(sendCodeTask.getRet());
			if (null == sendCodeTask) {
				break;
			}
			// Any status other than 100 resets the button and stops the countdown so a new code
			// can be requested at once. On 100 the session id is kept for the bind request.
			if (100 != sendCodeTask.getStatus()) {
				sendCodeButton.setText(R.string.ac_send_code);
				sendCodeButton.setEnabled(true);
				cancelTimer();
				break;
			}
			token = sendCodeTask.getSessionId();
			break;
		case 2:
			hideProgressDialog();
			toast(registerTask.getMessage());
			// Only result code 11999999 goes on to log in. Any other code leaves the form open
			// after the message is shown.
			if (11999999 != registerTask
					.getResultCode()) {
				break;
			}
			User user = registerTask.getUser();
			User.me().login(mActivity, user);
			// A LoginStatusUpdater runs only when the returned user's access token is blank or
			// null.
			if (AppUtils.isBlankOrNull(user.accessToken))
				new LoginStatusUpdater().update();
			// Resets the ad display count, then uploads the stored study statistics for the new
			// student id on a background thread with event code 4096 and no callback.
			AdDisplayUtil.saveDisplayCount(mActivity, 0);
			File[] statFiles = LearnStatistic.getStatFiles(mActivity, User.me()
					.getStudentId());
			StatisticsUploadThread statThread = new StatisticsUploadThread(
					statFiles, (short) 4096, null);
			statThread.context = CjzcApplication.getInstance().getApplicationContext();
			statThread.start();
			// Clears timestamps 0, 2 and 3 and sets the loading and logged-in flags held by these
			// singletons.
			AppState.getInstance().setTimestamp(0, false);
			AppState.getInstance().setTimestamp(2, false);
			AppState.getInstance().setTimestamp(3, false);
			AppState.getInstance().isLoading = true;
			TikuState.getInstance().isLoggedIn = true;
			// The countdown is stopped because the page closes on both branches below.
			if (null != countDownTimer) {
				countDownTimer.cancel();
			}
			// If the share-activity preference is set, closing waits for the 532 reply. Otherwise
			// the account fragment is re-initialised and this page closes now.
			if (UserPreferences.getisShareActivity(mActivity)){
				actStateTask=new ActStateTask(BindAccountFragment.this, (short) 532, "setState");
				actStateTask.start();
			}else {
				AccountActivity.initFragment();
				finish();
			}

			break;
		case 532:
			// A raw result of 1 stores the share-activity flag as true. Either way the account
			// page is re-initialised and this page closes.
			if (actStateTask.requestRaw() == 1) {
				UserPreferences.saveIsShareActivity(mActivity, true);
			}
			AccountActivity.initFragment();
			finish();
			break;
		}
	}
}
