/*
 * Shows the graded result of a submitted paper from the analysisQuestions, wrongQuestions and
 * shareInfo fields of TikuState, which AnswerPreviewFragment or ExerciseHistoryFragment fill on
 * success. onInit binds the views, finishes when there are no questions, and derives right and
 * total counts for showResult. Taps on the grid or the two buttons go through openAnalysis, which
 * installs the chosen list as TikuState.questions, sets the review flags and sends UI event 5;
 * onClose clears that list again. The share button hands shareInfo to a share service found
 * through RouteNavigator.
 */
package com.belrefen.tiku.fragment;

import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.service.share.ShareIService;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.SubmitGridAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.ShareInfo;

import java.io.File;
import java.util.List;

public class AnswerSheetFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout summaryLayout;
    private ImageView faceImage;
    private TextView resultText;
    private TextView rightCountText;
    private TextView sizeText;

    private ScrollLessGridView analysisGrid;
    private SubmitGridAdapter analysisAdapter;

    private Button allButton;
    private Button wrongButton;

    private List<Question> allQuestions;
    private List<Question> wrongQuestions;
    private ShareInfo shareInfo;

    /**
     * Derived once in onInit: totalCount is the size of allQuestions and rightCount subtracts the
     * wrong ones.
     */
    private int totalCount = 0;
    private int rightCount = 0;

    @Override
    protected int getBody() {
        return R.layout.tk_fm_answer_sheet;
    }

    @Override
    public void onInit() {
        /* 设置toolbar高度 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上版本沉浸式状态栏
            // On KITKAT and later the title_gen view is resized to full width and exactly the
            // status bar height.
            View barGenView = root.findViewById(R.id.title_gen);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            barGenView.setLayoutParams(params);
        }

        summaryLayout = (LinearLayout) root.findViewById(R.id.tk_sheet_top_layout);
        faceImage = (ImageView) root.findViewById(R.id.tk_face_img);
        resultText = (TextView) root.findViewById(R.id.tk_result_text);
        rightCountText = (TextView) root.findViewById(R.id.tk_num_right);
        sizeText = (TextView) root.findViewById(R.id.tk_num_size);

        analysisGrid = (ScrollLessGridView)
                root.findViewById(R.id.tk_analysis_grid);
        analysisGrid.setOnItemClickListener(this);

        allButton = (Button) root.findViewById(R.id.tk_analysis_all);
        allButton.setOnClickListener(this);

        wrongButton = (Button) root.findViewById(R.id.tk_analysis_wrong);
        wrongButton.setOnClickListener(this);

        // A three-color left-to-right gradient whose corner radius is 20 scaled by Dimens.density.
        GradientDrawable btnDrawable = new GradientDrawable();
        btnDrawable.setCornerRadius(Dimens.density * 20);
        btnDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        btnDrawable.setColors(new int[]{0xFFFECC39, 0xFFFFAA43, 0xFFFF8A4A});
        wrongButton.setBackgroundDrawable(btnDrawable);

        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        root.findViewById(R.id.gen_btn_topright).setOnClickListener(this);

        allQuestions = TikuState.getInstance().analysisQuestions;
        wrongQuestions = TikuState.getInstance().wrongQuestions;
        shareInfo = TikuState.getInstance().shareInfo;

        // An empty or missing list finishes the screen before the counts are computed, which keeps
        // totalCount non-zero for the percentage in showResult; wrongQuestions must be non-null
        // once this passes.
        if (allQuestions == null || allQuestions.size() == 0) {
            finish();
            return;
        }

        totalCount = allQuestions.size();
        rightCount = totalCount - wrongQuestions.size();
        showResult();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showResult() {
        analysisAdapter = new SubmitGridAdapter(allQuestions);
        analysisAdapter.setShowAnswer(true);
        analysisAdapter.setUndoAsWrong(true);
        analysisGrid.setAdapter(analysisAdapter);

        rightCountText.setText(getString(R.string.tk_num_size, "" + rightCount));
        sizeText.setText(getString(R.string.tk_num_size, "" + totalCount));

        // 正确率低于 60% 显示哭脸，否则显示笑脸
        if (rightCount * 100 / totalCount < 60) {
            // Integer division picks the face: 5 right of 9 gives 500 / 9 = 55, below 60, so the
            // sad face; 6 of 10 gives exactly 60 and the smile.
            GradientDrawable topDrawable = new GradientDrawable();
            topDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            topDrawable.setColors(new int[]{0XFFFECC39, 0XFFFFAA43, 0XFFFF8A4A});
            summaryLayout.setBackgroundDrawable(topDrawable);
            faceImage.setImageResource(R.drawable.tk_face_sad);
            resultText.setText(getString(R.string.tk_face_sad));
        } else {
            summaryLayout.setBackgroundResource(R.drawable.gen_maincolor_gradient_rectangle);
            faceImage.setImageResource(R.drawable.tk_face_smile);
            resultText.setText(getString(R.string.tk_face_smile));
        }
        // With no wrong questions the wrong-only review is disabled.
        if (rightCount == totalCount) {
            wrongButton.setEnabled(false);
        }
    }

    /**
     * @param questions 显示哪些题（错题/全部）
     * @param index     显示哪些题（错题/全部） 从第几题开始
     */
    private void openAnalysis(List<Question> questions, int index) {
        // A null list returns silently; the list is renumbered in place so each question's
        // indexInList matches its position in the list being reviewed, and index is a position in
        // that same list.
        if (questions == null) {
            return;
        }
        TikuState.getInstance().lastQuestionIndex = index;
        TikuState.getInstance().taskType = 130;
        for (int i = 0; i < questions.size(); i++) {
            questions.get(i).setIndexInList(i);
        }
        TikuState.getInstance().questions = questions;
        // fromType 78 makes AnswerPreviewFragment hide its submit button; eventCode 103 is set
        // before UI event 5 is sent.
        TikuState.getInstance().fromType = 78;
        TikuState.eventCode = (short) 103;
        sendUIEvent((short) 5);
    }

    /**
     * Each precondition here ends the method without any feedback: no share info, no activity, a
     * blank URL or no share service.
     */
    private void share() {
        if (shareInfo == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        String shareUrl = shareInfo.getShareUrl();
        if (AppUtils.isBlankOrNull(shareUrl)) {
            return;
        }

        ShareIService shareService = RouteNavigator.getService(ShareIService.class);
        if (shareService == null) {
            return;
        }

        // The app icon path is passed as the image; title and content come from shareInfo without
        // checks, and report_share is recorded only after the share call.
        File iconFile = FileUtils.getAppIconFile(mActivity);

        shareService.share(mActivity,
                shareUrl, iconFile.getAbsolutePath(), shareInfo.getShareTitle(),
                shareInfo.getShareContent());

        UmengTracker.onEventSimple(mActivity, "report_share");
    }

    @Override
    public void onClose() {
        // Clears the list that openAnalysis installed, leaving the analysis lists in TikuState
        // intact.
        TikuState.getInstance().questions = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Grid positions index allQuestions, so a tap opens the full review at that question.
        openAnalysis(allQuestions, position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_btn_topright) {
            share();
        } else if (id == R.id.tk_analysis_all) {
            openAnalysis(allQuestions, 0);
        } else if (id == R.id.tk_analysis_wrong) {
            openAnalysis(wrongQuestions, 0);
        }
    }

}
