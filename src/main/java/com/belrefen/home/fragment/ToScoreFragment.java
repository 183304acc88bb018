/*
 * Shows the user's name, avatar, total study time and number of practiced questions, with buttons
 * to rate the app in a market or to leave. onInit starts two requests that report through
 * onTaskBack with codes 103 for study time and 104 for the question count; rating starts a third
 * task with code 528 whose successful result marks the user as having rated, and the screen then
 * closes. onClose stops all three tasks.
 */
package com.belrefen.home.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.home.task.LikeStatusTask;
import com.belrefen.option.request.DoItemNumRequest;
import com.belrefen.option.request.DoTimeRequest;
import com.belrefen.util.callback2.TaskCallback;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

/**
 * 学习时间+刷题数量数据
 */

public class ToScoreFragment extends BaseFragment implements
        View.OnClickListener, TaskCallback {

    private DoItemNumRequest doProblemsTask;
    private TextView doProblemsNumText;
    private TextView studyTimeText;
    private DoTimeRequest studyTimeTask;
    private LikeStatusTask marketRatingTask;
    private ImageView avatarView;
    private TextView usernameText;

    @Override
    protected int getBody() {
        return R.layout.fragment_home_to_score;
    }

    @Override
    public void onClick(View v) {
        if (R.id.to_score_back_btn == v.getId() || R.id.btn_no_to_score == v.getId()) {
            finish();
        } else if (R.id.btn_to_score == v.getId()) {
            openMarketForRating();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Stops the study time, rating and question count tasks when the screen closes.
        AppUtils.stopTasksIn(studyTimeTask, marketRatingTask,
                doProblemsTask);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onInit() {
        super.onInit();

        doProblemsNumText = root.findViewById(R.id.mine_tv_do_problems_num);
        studyTimeText = root.findViewById(R.id.mine_tv_study_time);
        startTasks();


        usernameText = root.findViewById(R.id.usernameText);
        avatarView = root.findViewById(R.id.civHead);
        usernameText.setText(User.me().getNickname());

        Glide.with(this).load(User.me().getAvatar())
                .placeholder(R.drawable.ac_default_avatar)
                .error(R.drawable.ac_default_avatar)
                .into(avatarView);

        ((ImageView) root.findViewById(R.id.to_score_back_btn)).setOnClickListener(this);
        root.findViewById(R.id.btn_to_score).setOnClickListener(this);
        root.findViewById(R.id.btn_no_to_score).setOnClickListener(this);

    }

    @Override
    public void onTaskBack(short msgIntro) {
        // status is the flags part of msgIntro and the switch uses its code part; a result is only
        // shown when status is 0.
        short status = StatusRetTask.extractFlags(msgIntro);
        switch (StatusRetTask.extractCode(msgIntro)) {
            // 学习时间
            case 103:
                if (null == studyTimeTask || status != 0) {
                    return;
                }

                String time = null;
                int val = 0;
                // 加上刚才没有上传的时间
                List<LearnStatistic> lst = LearnStatistic.records;
                // Adds time recorded locally but not yet uploaded: each record adds (times -
                // uploadedTime) / 1000 seconds, e.g. 65500 and 5500 give 60.
                if (lst != null && lst.size() > 0) {
                    for (int i = 0; i < lst.size(); i++) {
                        val += (lst.get(i).getTimes() - lst.get(i).getUploadedTime()) / 1000L;
                    }
                }
                // The total from requestTyped plus the local seconds is formatted; a total of 0 or
                // less shows "- -".
                time = formatStudyTime(studyTimeTask.requestTyped() + val, mActivity);

                studyTimeText.setText(time);
                break;
            // 刷题数量
            case 104:
                if (null == doProblemsTask || status != 0) {
                    return;
                }
                doProblemsNumText.setText(doProblemsTask.requestRaw() + "");
                break;
            case 528:
                // Only a successful rating result is saved to the user; the screen closes in
                // either case.
                if(status == 0){
                    User.me().hadCommectApp = 1;
                    User.me().save(mActivity);
                }
                finish();
                break;


        }

    }

    /**
     * 追加时分
     *
     * @param val total seconds
     * @param ctx context
     * @return result
     */
    private final String formatStudyTime(long val, Context ctx) {
        StringBuilder sb = new StringBuilder();
        String[] sf = ctx.getResources().getStringArray(
                R.array.op_learn_total_time);
        // Example: 3725 s gives 1 hour and 2 minutes (3725 / 3600 = 1, 3725 % 3600 = 125, 125 / 60
        // = 2); 125 s gives 2 minutes only.
        if (val > 0L) {
            // Exactly 3600 s is not above the threshold, so it shows as 60 minutes.
            if (val > 3600L) {
                sb.append(val / 3600L);
                sb.append(sf[0]);
                sb.append(val % 3600L / 60L);
                sb.append(sf[1]);

            } else {
                sb.append(val / 60L);
                sb.append(sf[1]);
            }

        } else {
            sb.append("- -");
        }
        return sb.toString();
    }

    private void startTasks() {
        // Each task gets this fragment as callback and the code that onTaskBack switches on.
        doProblemsTask = new DoItemNumRequest(this, (short) 104);
        doProblemsTask.start();

        studyTimeTask = new DoTimeRequest(this, (short) 103);
        studyTimeTask.start();
    }

    private void openMarketForRating() {
        Uri uri = Uri.parse("market://details?id="
                + mActivity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The rating task starts before the intent, so it runs even when no market app can
            // handle it and the toast is shown.
            marketRatingTask=   new LikeStatusTask(2,this, (short) 528);
            marketRatingTask.start();
            startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            toast(R.string.please_to_install_app_market);
        }
    }

}
