/*
 * Changes the password. Finish checks the three fields locally and only then starts a
 * password-change task, whose reply comes back to onTaskBack under event code 4660 and closes the
 * page on status 100.
 */
package com.belrefen.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrefen.account.task.ModifyPasswordTask;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.util.AppUtils;
import com.belrefen.util.callback2.TaskCallback;
import com.ixberix.tiku.kjzc.R;

/**
 * 设置密码
 *
 */
public class SetPasswordFragment extends BaseTitleFragment implements
		TaskCallback {

	private EditText oldPassEdit;
	private EditText newPassEdit;
	private EditText confirmPassEdit;
	private ModifyPasswordTask changePasswordTask;

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_set_pass;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (R.id.gen_btn_topleft == i) {
			AppUtils.hideSoftKeyboard(mActivity);
			finish();
			return;
		}

		if (R.id.finish == i) {
			AppUtils.hideSoftKeyboard(mActivity);
			String oldpass, newpass, repass;
			oldpass = oldPassEdit.getText().toString().trim();
			newpass = newPassEdit.getText().toString().trim();
			repass = confirmPassEdit.getText().toString().trim();

			// 旧密码或新密码为空，或新密码过短
			if (TextUtils.isEmpty(oldpass) || TextUtils.isEmpty(newpass)
					|| newpass.length() < 6) {

				toast(R.string.ac_err_passwd);
				return;
			}

			// 新旧密码相同
			if (oldpass.equals(newpass)) {
				toast(R.string.new_old_pass_differ);
				return;
			}

			// 输入的两次密码不一致
			if (!newpass.equals(repass)) {
				toast(R.string.two_pass_differ);
				return;
			}

			// The trimmed old and new passwords are sent; event code 4660 routes the reply to
			// onTaskBack.
			changePasswordTask = new ModifyPasswordTask(oldpass, newpass, this,
					(short) 4660);
			changePasswordTask.start();
			return;
		}

	}

	@Override
	public void onInit() {
		setTitle(R.string.set_pass);
		addBackImage();
		oldPassEdit = (EditText) root.findViewById(R.id.et_pass);
		newPassEdit = (EditText) root.findViewById(R.id.et_newpass);
		confirmPassEdit = (EditText) root.findViewById(R.id.et_repass);
		root.findViewById(R.id.finish).setOnClickListener(this);
		// The layout container also gets the click listener. Its id matches no branch in onClick,
		// so taps on it do nothing.
		root.findViewById(R.id.fm_set_pass_ll).setOnClickListener(this);
	}

	/**
	 * The server message is always shown. The page closes only on status 100 and otherwise stays
	 * open for another attempt.
	 */
	@Override
	public void onTaskBack(short taskEvent) {
		switch (taskEvent) {
		case 4660:
			toast(changePasswordTask.getRet());
			if (100 == changePasswordTask.getStatus()) {
				finish();
			}
			break;
		}
	}

}
