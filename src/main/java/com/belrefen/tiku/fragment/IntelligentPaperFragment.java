/*
 * Form for building a new paper from a name, a repeat mode, a question count, a difficulty, a time
 * limit and an optional knowledge-point filter. The repeat mode comes from a radio group, and the
 * count, difficulty and time come from seek bars. Choosing a knowledge option loads first-level
 * categories for icid, caching them per icid, and navigates to a dialog route with them in
 * TikuState. onResume then copies TikuState.icids back. Submitting sends CreatePaperTask with code
 * 18. On success onTaskBack stores the new paper in TikuState, adds a learn record, sends UI event
 * 5, flags the list for reload and finishes 512 ms later through run.
 */
package com.belrefen.tiku.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Module;
import com.belrefen.tiku.request2.CreatePaperTask;
import com.belrefen.tiku.request2.FirstCategoryRequest;
import com.belrefen.tiku.request2.LearnRecordRequest;
import com.belrefen.tiku.widget.ComboGroup;
import com.belrefen.tiku.widget.MarkedSeekBar;
import com.belrefen.util.app.PreferenceUtil;
import com.belrefen.util.callback2.TaskCallback;

import java.util.List;

public class IntelligentPaperFragment extends BaseTitleFragment implements
		RadioGroup.OnCheckedChangeListener, ComboGroup.OnSelectedChangedListener,
		MarkedSeekBar.OnProgressChangedListener, TaskCallback, Runnable {

	/**
	 * Defaults to today's date, set in onInit, and is replaced by the typed name only when that
	 * name is not blank.
	 */
	private String paperName;
	private EditText nameEdit;
	// 重复出卷
	private int contraposeMode = 3;
	// 出题数量
	private int questionCount = 15;
	// 答题时间
	private int timeLimit = 30;
	// 难度
	private int difficulty = 0;
	private TextView submitButton;
	/**
	 * Holds at most the first three modules from TikuState, or the TikuState array itself when it
	 * has three or fewer entries, which may be null.
	 */
	private Module modules[];
	/**
	 * Categories keyed by icid, so choosing a knowledge option again reuses them instead of
	 * sending another request.
	 */
	private SparseArray<List<Category>> categoryCache = new SparseArray<List<Category>>();
	// 重复出题
	private RadioGroup contraposeGroup;
	private MarkedSeekBar questionCountBar;
	private MarkedSeekBar difficultyBar;
	private MarkedSeekBar timeBar;
	private ComboGroup knowledgeGroup;

	private CreatePaperTask createTask;
	/**
	 * The radio button whose text is currently white. It stays null until the first change, when
	 * child 0 is assumed to be the previous choice.
	 */
	RadioButton selectedButton;

	private FirstCategoryRequest categoryTask;

	/**
	 * icid of the first module, set in onInit. It stays 0 when there are no modules and is used
	 * both for the category request and for creating the paper.
	 */
	private int icid;

	// 知识点
	private String icids = "";

	/**
	 * Set once any knowledge option other than index 0 is chosen; it makes onResume read the
	 * picked ids from TikuState.
	 */
	private boolean categorySelected;

	/**
	 * Relies on paperId being stored in TikuState just before it is called, which onTaskBack case
	 * 18 does.
	 */
	private void requestPaperDetail() {
		int paperId = TikuState.getInstance().paperId;
		int modelId = PreferenceUtil.getInt(mActivity, "ModelId", 0);
		String name = TikuState.getInstance().paperTitle;
		new LearnRecordRequest().addPaperLearnRecord(paperId, modelId, name);
	}

	@Override
	public void onSelectedChanged(ComboGroup combo, int index) {
		if (combo == knowledgeGroup) {
			// Index 0 means no knowledge-point filter, so icids is cleared and no picker opens.
			if (index == 0) {
				icids = "";
				categorySelected = false;
				return;
			}
			categorySelected = true;
			// A cached list is used only when it is not empty. An empty or missing entry sends
			// request code 19, and onTaskBack opens the picker when the request succeeds.
			if (categoryCache.get(icid) != null
					&& categoryCache.get(icid).size() > 0) {
				TikuState.getInstance().categories = categoryCache.get(icid);
				RouteNavigator.navigateWithShort("/dialog/", (short) 32);
				return;
			}
			showProgressDialog();
			categoryTask = new FirstCategoryRequest(this, (short) 19, icid);
			categoryTask.start();
		}
	}
	
	/**
	 * Sets mode 1 and the static eventCode 160 in TikuState before sending UI event 5.
	 */
	private void openSmartPaper() {
		TikuState.getInstance().mode = 1;
		TikuState.eventCode = 160;
		sendUIEvent((short) 5);
		UmengTracker.onEventSimple(getActivity(), "smart");
	}
	
	@Override
	public void onStartTrack(MarkedSeekBar bar) {
	}

	@Override
	public void onProgressSet(MarkedSeekBar bar, int progress) {
		if (bar == questionCountBar) {
			questionCount = progress;
		} else if (bar == difficultyBar) {
			difficulty = progress;
		} else if (bar == timeBar) {
			timeLimit = progress;
		}
	}

	@Override
	public void onProgressChanged(MarkedSeekBar bar, int progress,
			boolean fromUser) {
		// Changes that do not come from the user are ignored here; values set in code arrive
		// through onProgressSet instead.
		if (fromUser == false) {
			return;
		}
		if (bar == questionCountBar) {
			questionCount = progress;
		} else if (bar == difficultyBar) {
			difficulty = progress;
		} else if (bar == timeBar) {
			timeLimit = progress;
		}
	}

	@Override
	public void onStopTrack(MarkedSeekBar bar) {
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_free_combo_paper_new;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (selectedButton == null) {
			selectedButton = (RadioButton) group.getChildAt(0);
		}
		selectedButton.setTextColor(getResources().getColor(
				R.color.gen_txt_tint_content));
		// getChildAt(checkedId) works because onInit gives each button an id equal to its index.
		// The mapping is reversed: for example, checking the third button (id 2) sets
		// contraposeMode to 1.
		RadioButton rb = (RadioButton) group.getChildAt(checkedId);
		rb.setTextColor(getResources().getColor(R.color.white));
		selectedButton = rb;
		switch (checkedId) {
		case 0:
			contraposeMode = 3;
			break;
		case 1:
			contraposeMode = 2;
			break;
		case 2:
			contraposeMode = 1;
			break;
		case 3:
			contraposeMode = 0;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tk_free_combo_paper_new_btn:
			String pname = nameEdit.getText().toString().trim();
			// A blank entry keeps the previous paperName, which is the date default unless a name
			// was typed earlier.
			if (TextUtils.isEmpty(pname) == false) {
				paperName = pname;
			}

			showProgressDialog();
			
			UmengTracker.onEventSimple(mActivity, "tkFreeCreatePaper");
			// Question count and difficulty are sent as strings, while the repeat mode and time
			// limit are sent as ints. Code 18 routes the result to onTaskBack.
			createTask = new CreatePaperTask(this, (short) 18,
					paperName, icid, icids, questionCount + "", contraposeMode,
					difficulty + "", timeLimit);
			createTask.start();
			break;
		case R.id.gen_btn_topleft:
			finish();
			break;
		case R.id.gen_btn_topright:
			openSmartPaper();
			break;
		}
	}

	@Override
	public void onInit() {
		setTitle(R.string.tk_index_intelligent_paper_str);

		addBackImage();
		addRightText(R.string.tk_free_paper_history).setOnClickListener(this);

		UmengTracker.onEventSimple(mActivity, "tkFreeDetails");

		// With more than three modules only the first three are copied.
		if (TikuState.getInstance().modules != null
				&& TikuState.getInstance().modules.length > 3) {
			modules = new Module[3];
			for (int i = 0; i < modules.length; i++) {
				modules[i] = TikuState.getInstance().modules[i];
			}
		} else {
			modules = TikuState.getInstance().modules;
		}

		// Seconds since the epoch are formatted as yyyy-MM-dd and used both as the hint and as the
		// default name.
		paperName = AppUtils.formatTimestampWithPattern(
				System.currentTimeMillis() / 1000, "yyyy-MM-dd");
		nameEdit = (EditText) root.findViewById(R.id.tk_fcp_name_edit_text);
		nameEdit.setHint(paperName);

		submitButton = (TextView) root
				.findViewById(R.id.tk_free_combo_paper_new_btn);
		submitButton.setOnClickListener(this);
		submitButton.setBackgroundResource(R.drawable.gen_maincolor_gradient);

		questionCountBar = (MarkedSeekBar) root
				.findViewById(R.id.tk_fcp_seek_bar);
		// Question count ranges over 1 to 60, starts at 15 and has marks at 5, 10, 20 and 30.
		questionCountBar.setRange(1, 60).setDotRadius(3).setLineWidth(2)
				.setBubbleEnabled(true).setInitialProgress(questionCount)
				.setSteps(new int[] { 5, 10, 20, 30 }, null).setShowEnds(true)
				.relayout();
		questionCountBar.setOnProgressChangedListener(this);

		if (this.modules != null && this.modules.length > 0) {
			// The first module supplies the icid used for categories and paper creation.
			icid = this.modules[0].getIcid();
			String names[] = new String[this.modules.length];
			for (int i = 0; i < this.modules.length; i++) {
				names[i] = this.modules[i].getTitle();
			}
		}

		contraposeGroup = (RadioGroup) root
				.findViewById(R.id.tk_fcp_contrapose_group);
		knowledgeGroup = (ComboGroup) root
				.findViewById(R.id.tk_fcp_subjuect_group);
		knowledgeGroup.setTexts(getResources().getStringArray(
				R.array.tk_fcp_knowledges));
		knowledgeGroup.setOnSelectedChangedListener(this);
		String[] ss = getResources().getStringArray(R.array.tk_fcp_contrapose);
		for (int i = 0; i < ss.length; i++) {
			RadioButton button = new RadioButton(getActivity());
			button.setText(ss[i]);
			button.setBackgroundResource(R.drawable.tk_fm_sel_combo_new_btn_bg);
			button.setPadding(18, 25, 18, 25);
			// Using the index as the id is what lets onCheckedChanged look up the button and map
			// it to a repeat mode.
			button.setId(i);
			button.setTextSize(13);
			// An empty bitmap drawable replaces the radio circle, so only the background shows the
			// state.
			button.setButtonDrawable(new BitmapDrawable((Bitmap) null));
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 18;
			button.setLayoutParams(params);
			if (i == 0) {
				button.setTextColor(getResources().getColor(R.color.white));
				// The listener is attached only after this first button is added, so this initial
				// check does not reach onCheckedChanged; that is why selectedButton starts null.
				button.setChecked(true);
			} else {
				button.setTextColor(getResources().getColor(
						R.color.gen_txt_tint_content));
			}
			contraposeGroup.addView(button);
			contraposeGroup.setOnCheckedChangeListener(this);
		}

		difficultyBar = (MarkedSeekBar) root
				.findViewById(R.id.tk_fcp_difficulty_seek_bar);
		// Difficulty ranges over 0 to 3, with each step labelled from the tk_fcp_difficulty array.
		difficultyBar.setRange(0, 3).setDotRadius(3).setLineWidth(2)
				.setBubbleEnabled(false).setInitialProgress(difficulty)
				.setSteps(new int[] { 0, 1, 2, 3 },
						getResources().getStringArray(R.array.tk_fcp_difficulty))
				.setShowEnds(false).relayout();
		difficultyBar.setOnProgressChangedListener(this);

		timeBar = (MarkedSeekBar) root.findViewById(R.id.tk_fcp_time_seek_bar);
		// Time limit ranges over 1 to 90, starts at 30 and has marks at 8, 15, 30 and 45.
		timeBar.setRange(1, 90).setDotRadius(3).setLineWidth(2)
				.setBubbleEnabled(true).setInitialProgress(timeLimit)
				.setSteps(new int[] { 8, 15, 30, 45 }, null).setShowEnds(true)
				.relayout();
		timeBar.setOnProgressChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only after a non-zero knowledge option; choosing index 0 already reset icids to an empty
		// string.
		if (categorySelected) {
			icids = TikuState.getInstance().icids;
		}
	}

	@Override
	public void onTaskBack(short event) {
		// The progress dialog is hidden first for both code 18 and code 19.
		hideProgressDialog();
		short status = StatusRetTask.extractFlags(event);
		switch (StatusRetTask.extractCode(event)) {
		case 18:
			switch (status) {
			case 0:
				TikuState.getInstance().mode = 20;
				// The task's resultFlags is taken as the id of the new paper, which
				// requestPaperDetail then reads.
				TikuState.getInstance().paperId = createTask.resultFlags;
				requestPaperDetail();
				TikuState.eventCode = 103;
				TikuState.getInstance().taskType = 132;
				sendUIEvent((short) 5);

				// Makes a screen that checks reloadOnResume, such as the paper list, reload when
				// it resumes.
				TikuState.getInstance().reloadOnResume = true;

				// Posting this fragment as the Runnable runs run, which finishes the screen after
				// 512 ms.
				root.postDelayed(this, 512);
				break;
			case 4096:
				toast(createTask.retMessage);
				break;
			default:
				toast(R.string.gen_network_error);
				break;
			case 8192:
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
				break;
			}
			break;
		case 19:
			switch (status) {
			case 0:
				// Caches the result under the current icid, so the next non-zero selection opens
				// the picker without another request.
				categoryCache.put(icid, categoryTask.categories);
				TikuState.getInstance().categories = categoryTask.categories;
				RouteNavigator.navigateWithShort("/dialog/", (short) 32);
				break;
			case 4096:
				toast(categoryTask.retMessage);
				break;
			default:
				toast(R.string.gen_network_error);
				break;
			case 8192:
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
				break;
			}
			break;
		}
	}

	@Override
	public void run() {
		finish();
	}

}
