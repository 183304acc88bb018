/*
 * Changes the logged-in user's phone number after SMS verification. The send-code button starts a
 * 60-second countdown and an SMS task, and the session id that task returns is kept in token.
 * Confirm validates the phone and code, then starts a phone-change task with that token. Replies
 * come back to onTaskBack as event 1 for the SMS and event 2 for the change. On success the new
 * number is written to the local user and saved before the page closes.
 */
package com.belrefen.account.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.task.ModifyPhoneTask;
import com.belrefen.account.task.SendSmsTask;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.util.AppUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjzc.R;
import com.umeng.message.PushAgent;

/**
 * 更换手机
 *
 */
public class ChangeMobileFragment extends BaseTitleFragment implements
		TaskCallback {

	private ErasableEditText phoneEdit;
	private ErasableEditText codeEdit;
	private TextView sendCodeButton;
	private ModifyPhoneTask bindTask;

	private ImageView phoneIcon;
	private SendSmsTask sendCodeTask;
	private LinearLayout sendCodeLayout;
	private String phone;

	/**
	 * Countdown shown on the send-code button. Each tick shows the whole seconds left (42750 ms
	 * shows 42), and finish restores the label and enables the button.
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
			final int time = (int) ((millisUntilFinished) / 1000);
			sendCodeButton.setText(getString(R.string.ac_send_code_count, time
					+ ""));
		}

	}

	/**
	 * Session id from the last successful SMS reply. It stays null until then and is sent with the
	 * change request.
	 */
	private String token;
	private SendCodeTimer countDownTimer;

	private void cancelTimer() {
		if (null != countDownTimer)
			countDownTimer.cancel();
	}

	/**
	 * The button is disabled and the countdown started before the request returns. Another SMS
	 * cannot be sent until the timer ends or the request fails.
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
		return R.layout.ac_fragment_mobile_bind_change;
	}

	/**
	 * Phone and code are read and trimmed on every click. The phone is kept in a field because
	 * onTaskBack saves it after success.
	 */
	@Override
	public void onClick(View v) {
		phone = phoneEdit.getEditableText().toString().trim();
		String code = codeEdit.getEditableText().toString().trim();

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
			// The SMS code is always required here, with no password alternative.
			if (code.length() <= 0) {
				toast(R.string.ac_err_fill_info);
				return;
			}
			showProgressDialog();
			// The task receives the untrimmed code text.
			String smsCode = codeEdit.getText().toString();
			PushAgent.getInstance(mActivity).getRegistrationId();
			bindTask = new ModifyPhoneTask(phone, smsCode, token, this,
					(short) 2);
			bindTask.start();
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
		phoneIcon = (ImageView) root.findViewById(R.id.register_iv_phone_confirm);
		sendCodeLayout = (LinearLayout) root.findViewById(R.id.ll_send_code);
		sendCodeButton = (TextView) root.findViewById(R.id.sendCodeBtn);
		sendCodeButton.setOnClickListener(this);
		Button confirmBtn = (Button) root.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);
		// Send-code stays disabled and the check icon hidden unless the current text passes the
		// phone-number check.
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
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
		});
	}

	/**
	 * Event 1 is the SMS reply and event 2 the phone-change reply; other codes are ignored.
	 */
	@Override
	public void onTaskBack(short taskEvent) {
		switch (taskEvent) {
		case 1:
			toast(sendCodeTask.getRet());
			if (null == sendCodeTask) {
				break;
			}
			// Any status other than 100 resets the button and stops the countdown so the user can
			// retry at once.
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
			// The new phone is saved locally and the page closes only when the server took it.
			toast(bindTask.getRet());
			if (100 != bindTask.getStatus()) {
				break;
			}
			// Updates the in-memory user with the phone read at confirm time and persists it
			// before closing.
			User me = User.me();
			me.setPhone(phone);
			UserPreferences.save(mActivity, me);
			finish();
			break;
		}
	}
}
