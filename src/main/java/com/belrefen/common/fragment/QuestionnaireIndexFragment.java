/*
 * Shows a screen with two panels. The initial panel sends a logged-in user to the web page from
 * the "questionnaire_url" extra, and anyone else to the account screen. The finished panel opens
 * the paper list. onClick records when the web page was opened. On return, onResume either starts
 * an ActStateTask with code 532 or shows a toast, depending on how long the user was away.
 * onTaskBack decodes the task id with StatusRetTask's helpers; on success it switches to the
 * finished panel and saves a preference that onInit reads, so later visits open on that panel
 * directly.
 */
package com.belrefen.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TimeUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.task.ActStateTask;
import com.belrefen.tiku.activity.TikuManageActivity;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.util.callback2.TaskCallback;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.WebViewActivity;

/**
 * @类描述 问卷调查首页
 */

public class QuestionnaireIndexFragment extends BaseTitleFragment implements TaskCallback {

    @BindView(R.id.initial_iv_snippet_1)     ImageView mInitialIvSnippet1;
    @BindView(R.id.initial_tv_1)             TextView  mInitialTv1;
    @BindView(R.id.initial_tv_2)             TextView  mInitialTv2;
    @BindView(R.id.initial_iv_snippet_2)     ImageView mInitialIvSnippet2;
    @BindView(R.id.initial_tv_subscribe)     TextView  mInitialTvSubscribe;
    @BindView(R.id.initial_iv_snippet_3)     ImageView mInitialIvSnippet3;
    @BindView(R.id.btn_2_questionnaire)      Button    mBtn2Questionnaire;
    @BindView(R.id.rl_initial)               RelativeLayout mRlInitial;
    @BindView(R.id.finish_iv_snippet_1)      ImageView mFinishIvSnippet1;
    @BindView(R.id.finish_tv_1)              TextView  mFinishTv1;
    @BindView(R.id.finish_tv_2)              TextView  mFinishTv2;
    @BindView(R.id.finish_iv_snippet_2)      ImageView mFinishIvSnippet2;
    @BindView(R.id.btn_2_paper)              Button    mBtn2Paper;
    @BindView(R.id.finish_iv_snippet_4)      ImageView mFinishIvSnippet4;
    @BindView(R.id.rl_finish)                RelativeLayout    mRlFinish;

    /**
     * Set in onCreateView and released in onDestroyView, so the bound view fields are null outside
     * that window.
     */
    Unbinder              binder;
    /**
     * Read once in onInit from the hosting activity's intent and handed unchanged to the web view.
     */
    private String        questionnaireUrl;

    //记录调到questionnaire的时间
    private long currentTime;
    /**
     * Unix seconds when the web page was opened. 0 means no visit is pending, which keeps onResume
     * silent on the first resume and after every check.
     */
    private long startTime;
    /**
     * Reports the finished questionnaire; its result comes back to onTaskBack with code 532.
     */
    private ActStateTask stateTask;

    @Override
    protected int getBody() {
        return R.layout.layout_questionnaire_index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding uses the view returned by super.onCreateView; until it runs, every annotated
        // field is null.
        binder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binder != null) {
            binder.unbind();
        }
    }

    @Override
    public void onInit() {
        addBackImage();
        questionnaireUrl = mActivity.getIntent().getStringExtra("questionnaire_url");
        setTitle(getString(R.string.questionnaire_index_title_str));
        mBtn2Paper.setOnClickListener(this);
        mBtn2Questionnaire.setOnClickListener(this);

        //试着去拿
        boolean isFindS = UserPreferences.getisShareActivity(mActivity);
        // A flag saved by an earlier success skips the initial panel; when it is false, the
        // layout's own visibility stands.
        if (isFindS){
            mRlInitial.setVisibility(View.GONE);
            mRlFinish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top-left button and the paper button fall through to finish(). The questionnaire
        // button and unknown ids return early, so this screen stays open.
        if (R.id.gen_btn_topleft == id) {
            AppUtils.hideSoftKeyboard(mActivity);
        } else if (R.id.btn_2_questionnaire == id) {
            if (User.me().isLogin()) {
                // Only the logged-in path records a start time. Returning from the account screen
                // leaves startTime 0, so onResume neither sends the request nor toasts.
                startTime = TimeUtils.currentUnixSeconds();
                WebViewActivity.startWebView(questionnaireUrl, mActivity);
            } else {
                // Passes 21 when the user has a non-blank SheQun student id and still needs to
                // bind a phone, otherwise 1.
                AccountActivity.start(mActivity, (short) ((!AppUtils.isBlankOrNull(User.me().getSheQunStudentId()) && User.me().needBindPhone())
                        ? 21
                        : 1));
            }
            return;
        } else if (R.id.btn_2_paper == id) {
            openPaperPage((short) 3, 3, "zhenti", mActivity);
        } else {
            return;
        }
        finish();
    }

    //真题
    private void openPaperPage(short type, int gid, String mEvent, Activity act) {
        // A gid of 0 or less leaves TikuState's current paperId unchanged.
        if (gid > 0) {
            TikuState.getInstance().paperId = gid;//设置默认值
        }
        Intent intent = new Intent();
        // "zhenti" selects tab 0 and any other event tab 1; this screen only passes "zhenti", so
        // the list opens on tab 0.
        intent.putExtra("tab_index", (mEvent.equals("zhenti") ? 0 : 1));
        UmengTracker.onSprintEvent(act,mEvent);
        // the paper list (MockPaperFragment), titled as the papers the questionnaire unlocks
        intent.putExtra("KEY", (short) 204).putExtra("description", "历年真题");
        act.startActivity(intent.setClass(act, TikuManageActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // With startTime 1000, returning at 1020 (20 s away) sends the request, while returning at
        // 1010 shows the reminder toast. Exactly 15 s also counts as too early.
        currentTime = TimeUtils.currentUnixSeconds();
        if (startTime>0 && (currentTime - startTime>15)) {//当跳转页面后15秒内返回QuestionnaireIndexFragment，不会向后台发送本次问卷完成的请求，试图15秒后再获取“考试”
            //发送请求
            stateTask = new ActStateTask(this, (short) 532, "setState");
            stateTask.start();
            showProgressDialog();

        } else if (startTime>0){ //刚进来的时候不发送toast
            toast("\u5b8c\u6210\u95ee\u5377\u624d\u53ef\u4ee5\u9886\u53d6\u771f\u9898\u54e6~");
        }
        // Clearing the start time means each visit to the web page is checked once; later resumes
        // do nothing until the button is pressed again.
        startTime = 0;
    }

    @Override
    public void onTaskBack(short taskId) {
        // The code is the low 12 bits of the id and the flags are bits 12 to 14, so a failed
        // request still reaches case 532, but with nonzero flags. The progress dialog is hidden
        // for every outcome.
        short code = StatusRetTask.extractCode(taskId);
        short flags = StatusRetTask.extractFlags(taskId);
        hideProgressDialog();
        switch (code) {
            case 532:
                // Any error flag leaves the initial panel in place and stores nothing.
                if (flags != 0) {
                    break;
                }
                toast("\u83b7\u53d6\u771f\u9898\u6210\u529f");
                mRlInitial.setVisibility(View.GONE);
                mRlFinish.setVisibility(View.VISIBLE);
                // Persisting the flag makes onInit open on the finished panel next time.
                UserPreferences.saveIsShareActivity(mActivity,true);
                break;
        }
    }

}
