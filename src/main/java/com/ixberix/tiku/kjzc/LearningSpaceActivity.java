/*
 * Hosts three list fragments in one container, switched by a tab bar and first chosen from the
 * routed "page" value. initView must select the tab before it builds the tabs and the fragments,
 * because both read currentIndex. Switching hides the visible fragment and adds the new one only
 * if it is not added yet, so fragments stay alive across switches.
 */
package com.ixberix.tiku.kjzc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.fragment.BookListFragment;
import com.belrefen.learn.fragment.CourseListFragment;
import com.belrefen.learn.fragment.LearnTikuFragment;
import com.belrefen.learn.view.MineTabLayout;

@Route(path = "/study/home/index")
public class LearningSpaceActivity extends BaseActivity implements View.OnClickListener, MineTabLayout.TabChangeListener {
    private Fragment[] fragments;
    /**
     * currentIndex is the tab requested and shownIndex the one visible; switchFragment hides
     * shownIndex, then brings it in line with currentIndex.
     */
    private int currentIndex = 0;
    private int shownIndex = 0;

    @Override
    public void onPositionChanged(int position) {
        currentIndex = position;
        switchFragment();
    }

    @Override
    protected void initView() {
        AppUtils.setFullScreenStatusBar(this);
        selectTabFromPage();
        initTabs();
        initFragments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_space;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        if (R.id.learn_space_iv_back == v.getId()) {
            finish();
        }
    }

    @Autowired(name = "page")
    String page;

    /**
     * "tiku" maps to 1, "pdf" to 2 and anything else to 0, matching the order of the fragments
     * array; null leaves the default 0.
     */
    private void selectTabFromPage() {
        if (page == null) {
            return ;
        }
        switch (page) {
            case "tiku": currentIndex = 1;
                break;
            case "pdf": currentIndex = 2;
                break;
            default : currentIndex = 0;
        }
        shownIndex = currentIndex;

    }

    private void initFragments() {
        fragments = new Fragment[] {
        new CourseListFragment(),
        new LearnTikuFragment(),
        new BookListFragment()};
        // Only the starting fragment is added here; the others are added on their first switch.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.learn_space_fl_content, fragments[currentIndex])
                .show(fragments[currentIndex])
                .commit();
    }

    public void initTabs() {
        findViewById(R.id.learn_space_iv_back).setOnClickListener(this);
        MineTabLayout tabLayout = (MineTabLayout)findViewById(R.id.learn_space_tab);
        String[] titles = new String[] {"课程", "题库", "讲义"};
        // Starts the tab bar on the same index, so the bar and the content agree.
        tabLayout.setFirstPostion(currentIndex);
        tabLayout.setNormalTextSize(15);
        tabLayout.setBigTextSize(17);
        tabLayout.setTabTitlesFromArray(titles);
        tabLayout.setTabChangeListener(this);
    }

    /**
     * Hide, add and show go in one transaction. Picking the tab already shown hides it and shows
     * it again in the same commit.
     */
    private void switchFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
        transaction.hide(fragments[shownIndex]);
        if (!fragments[currentIndex].isAdded()) {
            transaction.add(R.id.learn_space_fl_content, fragments[currentIndex]);
        }
        transaction.show(fragments[currentIndex]);
        transaction.commit();

        shownIndex = currentIndex;
    }

}
