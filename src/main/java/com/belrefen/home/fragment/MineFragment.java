package com.belrefen.home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.course.manager.CourseManager;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.home.task.HomePageTask;
import com.belrefen.tiku.activity.TikuManageActivity;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.BaseFragment;
import com.bumptech.glide.Glide;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.CommonActivity;
import com.ixberix.tiku.kjzc.CourseActivity;
import com.ixberix.tiku.kjzc.OptionActivity;
import com.ixberix.tiku.kjzc.OrderActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.ZhiboActivity;

/**
 * 我的: the user's header, the ways into profile, orders, downloads, subscription columns, lives, records, invites,
 * the questionnaire, messages and settings, and the learning tabs (LearnTabFragment: sign-in and tasks, question bank, books).
 */
public class MineFragment extends BaseFragment implements TaskCallback {

    private ImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private HomePageTask homePageTask;

    @Override
    protected int getBody() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onInit() {
        avatarView = root.findViewById(R.id.iv_mine_avatar);
        nameView = root.findViewById(R.id.tv_mine_name);
        phoneView = root.findViewById(R.id.tv_mine_phone);
        int[] rows = {R.id.ll_mine_user, R.id.tv_mine_orders, R.id.tv_mine_downloads, R.id.tv_mine_subscribes,
                R.id.tv_mine_lives, R.id.tv_mine_records, R.id.tv_mine_messages, R.id.tv_mine_settings,
                R.id.tv_mine_invite, R.id.tv_mine_survey};
        for (int id : rows) {
            root.findViewById(id).setOnClickListener(this);
        }
        // 学习、题库、教材 tabs of the user's learning tasks
        getChildFragmentManager().beginTransaction().add(R.id.mine_fl_learn, new LearnTabFragment()).commit();
        loadData();
    }

    @Override
    public void loadData() {
        User user = User.me();
        if (user.isLogin()) {
            nameView.setText(user.getNickname());
            phoneView.setText(TextUtils.isEmpty(user.getPhone()) ? "" : user.getPhone());
            // the home page's guide courses, which also tell the downloads page each course's subject
            homePageTask = new HomePageTask(this, (short) 1);
            homePageTask.start();
        } else {
            nameView.setText(R.string.mine_login_hint);
            phoneView.setText("");
        }
        Glide.with(this).load(user.getAvatar()).placeholder(R.drawable.ac_default_avatar)
                .error(R.drawable.ac_default_avatar).into(avatarView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Messages and settings are open to guests; the rest belong to a user.
        if (id == R.id.tv_mine_messages) {
            RouteNavigator.navigate("/message_notification/activity");
        } else if (id == R.id.tv_mine_settings) {
            OptionActivity.start(mActivity, (short) 578);
        } else if (!User.me().isLogin()) {
            RouteNavigator.openLoginPage();
        } else if (id == R.id.ll_mine_user) {
            AccountActivity.start(mActivity, (short) 13);
        } else if (id == R.id.tv_mine_orders) {
            OrderActivity.start(mActivity, (short) 1);
        } else if (id == R.id.tv_mine_downloads) {
            CourseActivity.start(mActivity, (short) 19);
        } else if (id == R.id.tv_mine_subscribes) {
            CourseManager.getInstance().allSubscribe = true;
            CourseActivity.start(mActivity, (short) 275);
        } else if (id == R.id.tv_mine_lives) {
            ZhiboActivity.start(mActivity, (short) 1);
        } else if (id == R.id.tv_mine_records) {
            TikuManageActivity.launch(mActivity, (short) 161);
        } else if (id == R.id.tv_mine_invite) {
            // the invite page at the app config's address, as InviteRuleFragment reads it
            AppSystemConfig config = HomeConfigHolder.getInstance().getConfig();
            startActivity(new Intent(mActivity, OptionActivity.class).putExtra("KEY", (short) 34)
                    .putExtra("inviteUrl", config == null ? null : config.mInviteUrl));
        } else if (id == R.id.tv_mine_survey) {
            // the questionnaire at the app config's address, which unlocks the past papers
            AppSystemConfig config = HomeConfigHolder.getInstance().getConfig();
            CommonActivity.start(mActivity, (short) 1,
                    new Intent().putExtra("questionnaire_url", config == null ? null : config.getSurveyUrl()));
        }
    }

    /** Lists the guide courses, each by its subject; a tap opens the course's list of class hours. */
    @Override
    public void onTaskBack(short taskId) {
        HomePageElement page = homePageTask.requestRaw();
        // a page that is gone (mActivity cleared in onDestroy) lists nothing
        if (mActivity == null || StatusRetTask.extractFlags(taskId) != 0 || page == null
                || page.getCourseInfoList() == null) {
            return;
        }
        LinearLayout courses = root.findViewById(R.id.ll_mine_courses);
        courses.removeAllViews();
        for (final CourseInfo course : page.getCourseInfoList()) {
            TextView row = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_mine_course, courses, false);
            row.setText(course.getSubjectName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseManager.getInstance().setCourse(course);
                    CourseActivity.start(mActivity, (short) 20);
                }
            });
            courses.addView(row);
        }
    }
}
