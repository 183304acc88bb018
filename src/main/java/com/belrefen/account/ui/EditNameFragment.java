/*
 * Edits the user's name through a NicknamePresenter, which is started on init and reports back
 * through the NicknameCallback methods below. The save button checks the length locally before
 * handing the name to the presenter. showMessage fills the edit field, showResult toasts and may
 * close the page, and showProgress toggles the dialog.
 */
package com.belrefen.account.ui;

import android.text.TextUtils;
import android.view.View;

import com.belrefen.account.presenter.NicknameCallback;
import com.belrefen.account.presenter.NicknamePresenter;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.util.AppUtils;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjzc.R;

/**
 * 填写名字（用户名）
 *
 */
public class EditNameFragment extends BaseTitleFragment implements
		NicknameCallback {

	private NicknamePresenter presenter;
	private ErasableEditText nameEdit;

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_name;
	}

	@Override
	public void onClick(View v) {
		int vi = v.getId();
		if (R.id.gen_btn_topleft == vi) {
			AppUtils.hideSoftKeyboard(mActivity);
			finish();
			return;
		}

		if (R.id.save == vi) {
			AppUtils.hideSoftKeyboard(mActivity);
			String name = nameEdit.getText().toString();
			// Names must be 3 to 20 characters long, so "ab" is rejected with a toast and nothing
			// is sent.
			if (TextUtils.isEmpty(name) || name.length() < 3
					|| name.length() > 20) {
				toast(R.string.ac_err_username);
				return;
			}
			// Within this class, showProgress(false) is the only call that hides this dialog.
			showProgressDialog();
			presenter.setNickname2(name);
		}

	}

	@Override
	public void onInit() {
		setTitle(getString(R.string.ac_name));
		addBackImage();
		nameEdit = (ErasableEditText) root.findViewById(R.id.et_name);
		root.findViewById(R.id.save).setOnClickListener(this);
		root.findViewById(R.id.fm_name_update_ll).setOnClickListener(this);
		presenter = new NicknamePresenter(this, getActivity());
		presenter.execute();
	}

	/**
	 * Puts whatever text the presenter passes into the name field.
	 */
	@Override
	public void showMessage(String msg) {
		nameEdit.setText(msg);
	}

	/**
	 * Always toasts the message; the page closes only when the presenter passes true.
	 */
	@Override
	public void showResult(String msg, boolean isFinish) {
		toast(msg);
		if (isFinish) {
			finish();
		}
	}

	@Override
	public void showProgress(boolean show) {
		if (show) {
			showProgressDialog();
		} else {
			hideProgressDialog();
		}

	}
}
