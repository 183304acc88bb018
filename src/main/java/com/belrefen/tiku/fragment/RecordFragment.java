package com.belrefen.tiku.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.FragmentTabAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.event.UpdateListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录
 */
public class RecordFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, AdapterView.OnItemClickListener, QuestionRecordFragment.RecordCallback, UpdateListener {

    /**
     * Starts at 0, so the first onResume always loads the subject name unless the parsed id is 0.
     */
    private int subjectId;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    protected RelativeLayout titleLayout;
    private String[] tabTitles;
    private List<Fragment> fragments = new ArrayList<>();
    private QuestionRecordFragment favorFragment, wrongFragment;
    private TextView subjectSelect;

    @Override
    public void onLoggedOut() {
        sendUIEvent((short) 100);
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_record;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.gen_btn_topleft) {
            finish();
        } else if (vid == R.id.tv_subject_select) {
            RouteNavigator.navigateWithShort("/dialog/", (short) 37);
        }
    }

    @Override
    public void onClose() {
        // Leaving the record screen resets the shared question mode flags and empties the shared
        // question list, so a later practice session does not inherit review or exam state.
        TikuState.getInstance().inRecord = false;

        DoQuestionFragment.isPracticeMode = false;
        DoQuestionFragment.isExamMode = false;
        DoQuestionFragment.isReviewMode = false;
        if (TikuState.getInstance().questions != null) {
            TikuState.getInstance().questions.clear();
        }
    }

    @Override
    public void onInit() {
        StatusBarUtil.setStatusBar(mActivity, true);
        // The order of the titles must match the order of the fragments added below: wrong, favor,
        // note.
        tabTitles = new String[]{
                getString(R.string.tk_record_wrong),
                getString(R.string.tk_record_favor),
                getString(R.string.note_str)};
        titleLayout = root.findViewById(R.id.rl_record_title);
        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        subjectSelect = root.findViewById(R.id.tv_subject_select);
        subjectSelect.setOnClickListener(this);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        NoteListFragment fragmentNote = new NoteListFragment();
        fragmentNote.setUIListener(this);
        Bundle bundle = new Bundle();
        favorFragment = new QuestionRecordFragment();
        // record_type 3 selects favorites and 2 selects wrong answers for QuestionRecordFragment.
        bundle.putInt("record_type", 3);
        favorFragment.setArguments(bundle);
        favorFragment.setCallback(this);

        wrongFragment = new QuestionRecordFragment();
        Bundle wrongBundle = new Bundle();
        wrongBundle.putInt("record_type", 2);
        wrongFragment.setArguments(wrongBundle);
        wrongFragment.setCallback(this);

        fragments.add(wrongFragment);
        fragments.add(favorFragment);
        fragments.add(fragmentNote);
        FragmentTabAdapter adapter = new FragmentTabAdapter(((FragmentActivity)mActivity)
                .getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // A limit of 3 covers every page, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        // Custom tab views are attached only after setupWithViewPager, which replaces the tabs
        // added earlier. The first tab starts styled as selected because no selection callback
        // fires for it here.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.record_custom_tab_item);
            View customView;
            Method getCustomView;
            TextView tabTv;

            try {
                // getCustomView is called through reflection. If the lookup fails, the tab keeps
                // its default look and the error is only reported.
                getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
                getCustomView.setAccessible(true);
                customView = (View)getCustomView.invoke(tab);
                tabTv = customView.findViewById(R.id.tab_text);
                tabTv.setTextSize(15);
                View indicator = customView.findViewById(R.id.tab_indicator);
                tabTv.setText(tabTitles[i]);
                if (i == 0) {
                    tabTv.setSelected(true);
                    indicator.setSelected(true);
                    tabTv.setTextSize(17);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Throws NumberFormatException if the stored subject id is not numeric. The label is
        // refreshed only when the id changes.
        int newId = Integer.parseInt(User.me().getSubjectId());

        if (newId != subjectId) {
            subjectId = newId;
            Subject ms = Subject.getSelected(Dimens.subjects, subjectId);
            if (ms != null) {
                subjectSelect.setText(ms.getName());
            }
        }
    }

    @Override
    public void update(short eventID, Object... args) {
        ExamHistory eh;
        // Event 5 is passed up unchanged. Every other event must carry an ExamHistory first. An
        // optional second argument is an index that picks the log id, and an index beyond the list
        // is ignored.
        if (eventID != 5) {
            eh = (ExamHistory) args[0];
            if (args.length >= 2) {
                int pos = (int) args[1];
                if (pos < eh.getHistories().size()) {
                    TikuState.getInstance().logId = eh.getHistories().get(pos).getLogid();
                }
            }
        } else {
            sendUIEvent((short) 5);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView tabTv;
        View indicator;
        View customView;
        Method getCustomView;
        try {
            // Selection styling is 17 text with the indicator on; unselected is 15 with it off.
            // Both handlers must stay matched.
            getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            getCustomView.setAccessible(true);
            customView = (View)getCustomView.invoke(tab);
            tabTv = customView.findViewById(R.id.tab_text);
            tabTv.setSelected(true);
            tabTv.setTextSize(17);
            indicator = customView.findViewById(R.id.tab_indicator);
            indicator.setSelected(true);
            viewPager.setCurrentItem(tab.getPosition());

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Method getCustomView;
        TextView tabTv;
        View customView;
        View indicator;
        try {
            getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            getCustomView.setAccessible(true);
            customView = (View)getCustomView.invoke(tab);
            tabTv = customView.findViewById(R.id.tab_text);
            tabTv.setSelected(false);
            tabTv.setTextSize(15);
            indicator = customView.findViewById(R.id.tab_indicator);
            indicator.setSelected(false);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onQuestionsSelected(List<Question> questions, boolean isExam, int pos) {
        // Exam and review modes are mutually exclusive. The shared state must be fully set before
        // nextPage and event 5 open the question screen.
        DoQuestionFragment.isExamMode = isExam;
        DoQuestionFragment.isReviewMode = !isExam;
        DoQuestionFragment.isPracticeMode = false;
        TikuState.getInstance().tab = 0;
        TikuState.getInstance().lastQuestionIndex = pos;
        TikuState.getInstance().fromType = 78;
        TikuState.getInstance().taskType = 130;
        TikuState.getInstance().questions = questions;
        TikuState.eventCode = 103;
        sendUIEvent((short) 5);
    }
}
