package com.belrefen.tiku.fragment;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.ScrollLessListView;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.common.ui.dialog.BottomSurveyDialog;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StatusBarUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.service.share.ShareIService;
import com.belrefen.tiku.R;
import com.belrefen.tiku.cache.ScreenCapture;
import com.belrefen.tiku.config.SubmitListAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.request2.AddCollectionRequest;
import com.belrefen.tiku.request2.CollectionRequest;
import com.belrefen.tiku.request2.ExportPaperRequest;
import com.belrefen.tiku.request2.LearnRecordRequest;
import com.belrefen.tiku.request2.RepeatExamRequest;
import com.belrefen.tiku.request2.TagQuestionsTask;
import com.belrefen.tiku.request2.TestReportRequest;
import com.belrefen.util.app.PreferenceUtil;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the result of one paper: score, time used, answer sheet grouped by question type, and
 * tags. Lets the user review answers, share a screenshot of the score area, redo or continue the
 * paper, or open questions for a tag. Every request reports back through onTaskBack, keyed by its
 * short request type.
 */
public class ReportActivity extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TagGroup.OnTagClickListener, TaskCallback, UpdateListener {

	private ScrollView scrollView;
	private ImageView btnBack;
	private TextView tvPaperTitle;
	private TextView tvScore;
	private TextView tvAvg;
	private TextView tvBeat;
	private TextView tvRank;
	private TextView tvDoTime;// 答题用时
	private TextView btnAnalysisWrong;
	private TextView tvSharePerformance;
	private RelativeLayout rlScoreShortcut;//成绩截屏部分
	/**
	 * Filled once after the first layout pass and passed to the screen capture, so sharing before
	 * layout has finished captures with a height of 0.
	 */
	private int shortcutHeight;//成绩截屏部分

	private TagGroup tagGroup;//标签

	private TextView btnRedo;
	
	//for个人试卷
	private TextView tvPersonalPaper;
	private LinearLayout llRank;

	private ScrollLessListView answerSheetList;
	private SubmitListAdapter answerSheetAdapter;

	// 数据定义
	private TestReportRequest reportTask;
	private List<Question> questions; // 所有题目。For答题卡。
	private List<Question> wrongQuestions;//做过的错题
	private ArrayMap<Integer, List<Question>> questionsByType;

	private String shareUrl;//分享链接
	private String shareDesc;//分享内容

	private CollectionRequest surveyLoadTask;
	private TagQuestionsTask tagQuestionsTask;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_report;
	}

	@Override
	public void onClose() {
		// Only the report request is stopped here; the other requests started by this fragment
		// keep running after close.
		AppUtils.stopTasksIn(reportTask);
		// Resets the entry marker, so a later report only asks for the survey if its caller sets
		// fromType to 80 again.
		TikuState.getInstance().fromType = -1;
	}

	@SuppressLint("NewApi")
	@Override
	public void onInit() {
		StatusBarUtils.setLightStatusBar(mActivity, true);
		UmengTracker.onEventSimple(mActivity, "tk_report");
		btnBack = (ImageView) root.findViewById(R.id.gen_btn_topleft);
		btnBack.setOnClickListener(this);
		scrollView = (ScrollView) root.findViewById(R.id.sv);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.setVerticalScrollBarEnabled(false);

		tvScore = (TextView) root.findViewById(R.id.tk_report_score_text);
		tvPaperTitle = (TextView) root.findViewById(R.id.tk_report_paper_title);
		tvAvg = (TextView) root.findViewById(R.id.tk_report_avg_text);
		tvBeat = (TextView) root.findViewById(R.id.tk_report_beat_text);
		tvRank = (TextView) root.findViewById(R.id.tk_report_rank_text);
		tvDoTime = (TextView) root.findViewById(R.id.tk_report_tv_doquestion_time);

		rlScoreShortcut = (RelativeLayout) root.findViewById(R.id.rl_score_shortcut);
		tvPersonalPaper = (TextView) root.findViewById(R.id.tv_personal_paper);
		llRank = (LinearLayout) root.findViewById(R.id.ll_rank);
		root.findViewById(R.id.tk_report_analysis_all).setOnClickListener(this);
		btnAnalysisWrong = (TextView) root.findViewById(R.id.tk_report_analysis_wrong);
		btnAnalysisWrong.setOnClickListener(this);

		tvSharePerformance = (TextView) root.findViewById(R.id.tv_share_performance);
		tvSharePerformance.setOnClickListener(this);

		tagGroup = (TagGroup) root.findViewById(R.id.tk_tag_group);
		tagGroup.setOnTagClickListener(this);

		// 按钮状态定义
		btnRedo = (TextView) root.findViewById(R.id.tk_redo_btn);
		btnRedo.setOnClickListener(this);
		// Paper types 20 and 21 are the personal paper types that onTaskBack also treats apart,
		// and they get no redo button.
		btnRedo.setVisibility(TikuState.getInstance().paperType == 21 ||
				TikuState.getInstance().paperType == 20 ? View.GONE : View.VISIBLE);
		answerSheetList = (ScrollLessListView) root.findViewById(R.id.sllv_answer_sheet);

		// Height is only known after layout. The listener removes itself, so later layout passes
		// do not overwrite the stored height.
		rlScoreShortcut.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						shortcutHeight = rlScoreShortcut.getHeight();
						rlScoreShortcut.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
		});

		loadReport();
		// pdlid is cleared only after loadReport has read it, so this load still uses the value
		// set by the caller. A reload from onResume sends 0.
		TikuState.getInstance().pdlid = 0;
	}

	private void loadReport() {
		showProgressDialog();
		reportTask = new TestReportRequest(this, (short) 1,
				TikuState.getInstance().paperId,
				TikuState.getInstance().pdlid);
		reportTask.start();
	}

	/**
	 * Mode 1 is the first question (satisfied or not). Mode 2 is the follow-up shown after "not
	 * satisfied" and opens feedback after any answer. In mode 3, "not satisfied" returns without
	 * submitting or asking again.
	 */
	private void showSurveyDialog(String message, final int mode){
		BottomSurveyDialog bsd = new BottomSurveyDialog(mActivity, false, true);
		bsd.setQuestion(message);
		bsd.setMode(mode);
		bsd.setListener(new BottomSurveyDialog.OnSurveyListener() {
			@Override
			public void onAllDissatisfied() {
				submitSurveyAnswer("你对哪块不满意？", "都不满意");
				if(mode == 2)
					openFeedback();
			}

			@Override
			public void onContentDissatisfied() {
				submitSurveyAnswer("你对哪块不满意？", "题目质量");
				if(mode == 2)
					openFeedback();
			}

			@Override
			public void onOperationDissatisfied() {
				submitSurveyAnswer("你对哪块不满意？", "操作体验");
				if(mode == 2)
					openFeedback();
			}

			@Override
			public void onSatisfied() {
				submitSurveyAnswer("如何评价本次做题体验？", "满意");
			}

			@Override
			public void onDissatisfied() {
				if(mode == 3)
					return;
				submitSurveyAnswer("如何评价本次做题体验？", "不满意");
				showSurveyDialog("你对哪块不满意？", 2);
			}
		});
		bsd.show();
	}

	private void submitSurveyAnswer(String question, String answer) {
		// Reads the title from the last report response, so this must only run after the report
		// has loaded.
		new AddCollectionRequest(this, (short) 4, "paper",
				TikuState.getInstance().paperId + "", question, answer, reportTask.paperTitle).start();
	}

	/**
	 * Does nothing on a null list. Each question is stamped with its index in this list, so the
	 * answering screen can map positions back to it.
	 */
	private void startAnswering(List<Question> questions, int position) {
		if (questions == null)
			return;
		TikuState.getInstance().lastQuestionIndex = position;
		TikuState.getInstance().taskType = 130;
		for (int i = 0; i < questions.size(); i++)
			questions.get(i).setIndexInList(i);
		// Hands the list itself to the shared state, not a copy, so the indexes set above stay
		// with these objects.
		TikuState.getInstance().questions = questions;
		TikuState.getInstance().fromType = 78;
		TikuState.eventCode = 103;
		sendUIEvent((short) 5);
	}

	private void recordPaperOpen() {
		int id = TikuState.getInstance().paperId;
		int modelId = PreferenceUtil.getInt(mActivity, "ModelId", 0);
		String title = TikuState.getInstance().paperTitle;
		new LearnRecordRequest().addPaperLearnRecord(id, modelId, title);
	}

	/**
	 * Set when redo is pressed, so the report loads again when the user comes back to this screen.
	 */
	private boolean reloadOnResume;//标志位
	private ExportPaperRequest paperTask;
	private RepeatExamRequest paperQuestionsTask;
	private void redoPaper() {
		MockPaper mp = buildMockPaper();
		// stuStatus 0 gets the "continue" label and resumes the paper through request 512. Any
		// other value gets "redo" and starts again through request 1024.
		if (reportTask.stuStatus == 0) {
			showProgressDialog();
			paperTask = new ExportPaperRequest(this, (short) 512, mp.pdId, mp.pdlid);
			paperTask.start();
		} else {
			showProgressDialog();
			paperQuestionsTask = new RepeatExamRequest(this, (short) 1024, mp.pdId);
			paperQuestionsTask.start();
		}
		// 记录重新打开
		int modelId = PreferenceUtil.getInt(mActivity, "ModelId", 0);
		new LearnRecordRequest().addPaperLearnRecord(mp.pdId, modelId, mp.paperTitle);
	}

	/**
	 * Side effect: also writes the paper, its type and its title into the shared TikuState for the
	 * answering screen.
	 */
	private MockPaper buildMockPaper() {
		MockPaper mp = new MockPaper();
		mp.paperTitle = reportTask.paperTitle;
		mp.pdId = TikuState.getInstance().paperId;
		mp.pdlid = TikuState.getInstance().pdlid;
		mp.stuStatus = reportTask.stuStatus;
		TikuState.getInstance().mockPaper = mp;
		TikuState.getInstance().paperType = reportTask.paperType;
		TikuState.getInstance().paperTitle = mp.paperTitle;
		return mp;
	}

	private void openFeedback(){
		ARouter.getInstance().build("/survey/feedback")
				.withString("partner_key", "paper")
				.withInt("partner_id", TikuState.getInstance().paperId)
				.withString("partner_name", reportTask.paperTitle)
				.navigation();
	}

	// 答题统计。
	private void fillAnswerSheet() {
		// Always replaced with a new map, even when questions is null, so a reload never keeps
		// groups from an earlier load.
		questionsByType = new ArrayMap<>();
		if (questions == null)
			return;
		// ArrayMap keeps its keys sorted by hash. Integer hashes are their values, so groups come
		// out in ascending type order, with questions in list order within each group.
		for (int i = 0; i < questions.size(); i++) {
			Question q = questions.get(i);
			List<Question> list;
			if (questionsByType.containsKey(q.getType())) {
				list = questionsByType.get(q.getType());
			} else {
				list = new ArrayList<>();
				questionsByType.put(q.getType(), list);
			}
			list.add(q);
		}
		answerSheetAdapter = new SubmitListAdapter(mActivity, questionsByType, this);
		answerSheetList.setAdapter(answerSheetAdapter);
	}

	private void sharePerformance(){
		String url = shareUrl;
		// The share button is hidden when the URL is blank. This check also covers a click made
		// before the report has loaded.
		if(mActivity == null || AppUtils.isBlankOrNull(url))
			return;
		ShareIService shareService = RouteNavigator.getService(ShareIService.class);
		if(shareService == null)
			return;
		File dir = FileUtils.getDirectory(mActivity, "img");
		File file = new File(dir, "report.png");
		// Only shares when captureAndSaveReport has left report.png in the "img" directory.
		if (!file.exists())
			return;
		shareService.share(mActivity, url, file.getAbsolutePath(), getString(R.string.tk_share_title), shareDesc);
		UmengTracker.onEventSimple(mActivity, "report_share");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.tk_report_analysis_all) {
			// 跳转到问题解析页面。
			startAnswering(questions, 0);
		} else if (id == R.id.tk_report_analysis_wrong) {
			startAnswering(wrongQuestions, 0);
		} else if (id == R.id.tv_share_performance) {
			//开始分享成绩
			scrollView.scrollTo(0, 0);
			btnBack.setVisibility(View.GONE);
			Boolean isSuccess = ScreenCapture.captureAndSaveReport(getActivity(), shortcutHeight);
			btnBack.setVisibility(View.VISIBLE);
			if (isSuccess)
				sharePerformance();
		} else if (id == R.id.tk_redo_btn) {
			reloadOnResume = true;
			redoPaper();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Object o = parent.getItemAtPosition(position);
		if(o instanceof Recommend) {
			Recommend recommend = (Recommend) o;
			TikuState.getInstance().recommend = recommend;
			// Recommend type 3 sends UI event 135. All other types send 134.
			sendUIEvent(recommend.getType() == 3 ? (short) 135 : (short) 134);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(reloadOnResume){
			reloadOnResume = false;
			loadReport();
		}
	}

	//tag item点击事件
	@Override
	public void onTagClick(int position, String tag) {
		showProgressDialog();
		// The tag position is used directly as an index into reportTask.tags. This only holds
		// because the tag titles were built from that list in the same order.
		Question.Tag qTag = reportTask.tags.get(position);
		tagQuestionsTask = new TagQuestionsTask(this, (short) 2,  reportTask.requestRaw(), qTag.getId());
		tagQuestionsTask.start();
	}

	@Override
	public void onTaskBack(short requestType) {
		if(requestType == 1){
			hideProgressDialog();
			// 100 is the success code. Any other code only shows the server message, and the views
			// keep their earlier values.
			if(reportTask.resultCode == 100){
				shareUrl = reportTask.shareUrl;
				shareDesc = reportTask.shareDesc;
				if(TikuState.getInstance().fromType == 80){		// 问卷调查
					surveyLoadTask = new CollectionRequest(this, (short) 3, "paper",
							TikuState.getInstance().paperId + "", "如何评价本次做题体验？");
					surveyLoadTask.start();
				}
				String dtStr = "00", stStr = "00", mtStr = "00";
				int second = 0, minute = 0, hour = 0;
				long doTime = reportTask.useTime;

				// Splits seconds into zero-padded h:m:s. Example: 3725 gives 1 h, 2 min, 5 s,
				// shown as "01:02:05". Hours are not capped, so 100 or more shows three digits. A
				// value of 0 or less shows 00:00:00.
				if (doTime > 0) {
					second = (int) (doTime > 59 ? doTime % 60 : doTime);
					minute = (int) (doTime / 60 > 59 ? doTime / 60 % 60 : doTime / 60);
					hour = (int)  (doTime / 3600  > 0 ? doTime/ 3600: 0);

					dtStr = hour < 10 ? ( "0" +  hour) : hour + "";
					mtStr = minute < 10 ?   ( "0" +  minute) : minute + "";
					stStr = second < 10 ?  ( "0" +  second) : second + "";
				}

				if(AppUtils.isBlankOrNull(shareUrl)){
					tvSharePerformance.setVisibility(View.GONE);
				}else{
					tvSharePerformance.setVisibility(View.VISIBLE);
				}
				tvPaperTitle.setText(reportTask.paperTitle);
				tvDoTime.setText(String.format("考试用时：%s:%s:%s", dtStr, mtStr, stStr));
				tvAvg.setText(reportTask.avgScore);
				tvBeat.setText(String.format(Locale.CHINA, "%d%%", reportTask.beatPercent));
				tvRank.setText(String.format(Locale.CHINA, "%d", reportTask.rank));// 排名

				if(reportTask.paperType == 20 || reportTask.paperType == 21) {	//个人题库
					// Personal papers show the correct rate as a percentage in place of the score,
					// and hide the rank row.
					tvScore.setText(String.format(Locale.CHINA, "%d%%", reportTask.correctRate));
					tvPersonalPaper.setVisibility(View.VISIBLE);
					llRank.setVisibility(View.GONE);
				} else {
					tvScore.setText(reportTask.score);
					tvPersonalPaper.setVisibility(View.GONE);
					llRank.setVisibility(View.VISIBLE);
				}
				btnRedo.setText(reportTask.stuStatus == 0 ? "继续" : "重做");
				wrongQuestions = reportTask.wrongQuestions;
				// The button is only ever disabled here and never enabled again, so after a reload
				// it stays disabled even if wrong questions appear.
				if(wrongQuestions == null || wrongQuestions.size() == 0)
					btnAnalysisWrong.setEnabled(false);
				questions = reportTask.questions;
				fillAnswerSheet();
				if(reportTask != null && null != reportTask.tags && reportTask.tags.size() > 0){
					tagGroup.setVisibility(View.VISIBLE);
					ArrayList<String> tagList = new ArrayList<>();
					for(Question.Tag tag : reportTask.tags){
						tagList.add(tag.getTitle());
					}
					tagGroup.setTags(tagList);
				} else {
					root.findViewById(R.id.tk_report_empty_recommend).setVisibility(View.VISIBLE);
					tagGroup.setVisibility(View.GONE);
				}

			}else{
				toast(reportTask.message);
			}
		}else if(requestType == 3){
			// The survey is only offered if this paper has not already been answered.
			if(!surveyLoadTask.isAnswered())
				showSurveyDialog("如何评价本次做题体验？",  1);
		}else if(requestType == 512){
			recordPaperOpen();
			hideProgressDialog();
			TikuState.getInstance().setQuestionsAndNotify(paperTask.questions, this);
			TikuState.getInstance().paperRestarted = true;
			finish();
		} else if(requestType == 1024){
			recordPaperOpen();
			hideProgressDialog();
			TikuState.getInstance().setQuestionsAndNotify(paperQuestionsTask.questions, this);
			TikuState.getInstance().paperRestarted = true;
			finish();
		} else if(requestType == 2){
			hideProgressDialog();
			if(null != tagQuestionsTask.questions && tagQuestionsTask.questions.size() > 0){	//网络请求成功
				// Saves the current state before replacing questions with the tag's questions, so
				// the report context can be restored. forceReload makes the answering screen use
				// the new list.
				TikuState.getInstance().pushInstance();
				TikuState.forceReload = true;
				TikuState.getInstance().taskType = 133;
				TikuState.getInstance().paperType = -1;
				TikuState.eventCode = 103;
				TikuState.getInstance().questions = tagQuestionsTask.questions;
				sendUIEvent((short) 5);
				return;
			} else{
				// Statuses 104 and 105 are treated as a lost login: show the logout message and
				// send event 100.
				if (tagQuestionsTask.status == 104 || tagQuestionsTask.status == 105) {
					toast(R.string.gen_logout);
					sendUIEvent((short) 100);
				} else
					toast(tagQuestionsTask.message);
			}
		}
	}

	// 答题卡更新的监听。
	@Override
	public void update(short type, Object... os) {
		switch (type) {
			case 129: {
				// Event 129 comes from the answer sheet with the tapped question's position in the
				// full questions list.
				int pos = (Integer) os[0];
				startAnswering(questions, pos);
				break;
			}
			default:
				break;
		}
	}
}
