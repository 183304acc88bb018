/*
 * Lets the user report an error in the question held in TikuState.question. The user picks one of
 * six error types from a radio group and must type a description; submitting sends
 * CorrectErrorRequest, whose reply closes the screen on success or shows the error message.
 */
package com.belrefen.tiku.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.SoftKeyboardFixer;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request2.CorrectErrorRequest;
import com.belrefen.util.callback2.TaskCallback;

/**
 * 描述：纠错界面<br>
 */

public class SubmitErrorFragment extends BaseTitleFragment implements RadioGroup.OnCheckedChangeListener, TaskCallback {

	private int selectedType;// 从哪个控件来的，根据id值改变
	/**
	 * Order matters: a button's index plus one is the error type sent to the server.
	 */
	private int[] errorBtnIds = {R.id.tk_err_btn1, R.id.tk_err_btn2, R.id.tk_err_btn3, R.id.tk_err_btn4, R.id.tk_err_btn5, R.id.tk_err_btn6};
	
	private RadioGroup radioGroup;
	private EditText etDesc;
	private Button btnSubmit;

	private Question question;
	
	private CorrectErrorRequest submitTask;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_submit_error;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking the third button (index 2) gives type 3; an id not in the array leaves pos at
		// 6, giving type 7.
		int pos = errorBtnIds.length;
		for (int i = 0; i < errorBtnIds.length; i++) {
			if(checkedId == errorBtnIds[i]){
				pos = i;
				break;
			}
		}
		if(pos >= 0){
			selectedType = pos + 1;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.gen_btn_topright){
			AppUtils.hideSoftKeyboard(mActivity);
			finish();
		}else if(id == R.id.tk_err_btn){
			String errorDesc = etDesc.getText().toString().trim();
			String toastTx = getString(R.string.tk_err_sel_type);
			// Runs once, and break jumps to the toast; no type chosen shows the select-type hint,
			// a blank description the input hint.
			do {
				if(selectedType == 0)
					break;
				if(TextUtils.isEmpty(errorDesc)){
					toastTx = getString(R.string.tk_err_input_desc);	
					break;
				}else{
					showProgressDialog();
					submitTask = new CorrectErrorRequest(question.getItemId(), question.getItemId(),
							selectedType, errorDesc, this, (short) 1);
					submitTask.start();
					return;
				}
			} while (false);
			toast(toastTx);
		}
	}
	
	@Override
	public void onClose() {
		AppUtils.stopTasksIn(submitTask);
	}

	@Override
	public void onInit() {
		setTitle(getString(R.string.tk_submit_err));
		
		addRightText(getString(R.string.gen_cancel)).setOnClickListener(this);
		SoftKeyboardFixer.attach(mActivity);
		radioGroup = (RadioGroup) root.findViewById(R.id.tk_err_group);
		radioGroup.setOnCheckedChangeListener(this);
		etDesc = (EditText) root.findViewById(R.id.tk_err_edittext);
		
		btnSubmit = (Button) root.findViewById(R.id.tk_err_btn);
		btnSubmit.setOnClickListener(this);
		
		// 0 means no type chosen yet and blocks submission.
		selectedType = 0;
		question = TikuState.getInstance().question;
		if(question == null){
			finish();
		}
	}

	@Override
	public void onTaskBack(short requestType) {
		// Any code other than 1 is shown as a failure with the request's error message.
		if(requestType != 1){
			hideProgressDialog();
			toast(submitTask.errorMessage);
		}else{
			hideProgressDialog();
			toast(getString(R.string.tk_se_success));
			finish();
		}
	}

}
