/*
 * Shows one of the learning tabs in a shared container, creating each tab's fragment the first
 * time it is selected and afterwards only hiding and showing it. The tab count comes from the
 * home_learn_tab string array, and the custom tab layout reports taps through onPositionChanged.
 * The static pendingTabIndex lets other code ask for a tab before or after this fragment is set
 * up; onInit or loadData consumes it and resets it to -1.
 */
package com.belrefen.home.fragment;

import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.belrefen.learn.fragment.BookListFragment;
import com.belrefen.learn.fragment.LearnTaskFragment;
import com.belrefen.learn.fragment.LearnTikuFragment;
import com.belrefen.learn.view.MineTabLayout;
import com.belrefen.util.AppState;
import com.belrefen.util.ui.BaseFragment;
import com.ixberix.tiku.kjzc.R;

public class LearnTabFragment extends BaseFragment implements MineTabLayout.TabChangeListener {

    private int tabCount;
    private MineTabLayout tabLayout;
    /**
     * One slot per tab label; a slot stays null until that tab is first shown.
     */
    private Fragment[] fragments;

    /**
     * 页面展示来回切换Fragment
     *
     * @param tabPosition 点击的tab
     */
    private final void showTab(int tabPosition) {
        // Precondition: tabPosition is below tabCount, since it indexes the fragments array
        // directly.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        for (int i=0; i<tabCount; i++) {
            if (i == tabPosition) {
                if (fragments[i] == null) {
                    fragments[i] = createTabFragment(i);
                    // Added with its class name as the tag; later selections of this tab take the
                    // show branch instead.
                    ft.add(R.id.learn_fl_content, fragments[i], fragments[i].getClass().getCanonicalName());
                } else {
                    ft.show(fragments[i]);
                }
            } else {
                if (null != fragments[i]) {
                    ft.hide(fragments[i]);
                }
            }
        }
        ft.commitAllowingStateLoss();
        // onResume is called by hand because showing a hidden fragment does not run its resume
        // lifecycle.
        if (null != fragments[tabPosition]) {
            fragments[tabPosition].onResume();
        }
    }

    /**
     * 根据位置创建指定的Fragment
     *
     * @param position 点击的tab位置
     * @return tab对应的Fragment
     */
    private Fragment createTabFragment(int position) {
        Fragment fragment = null;
        // Positions 0, 1 and 2 map to LearnTaskFragment, LearnTikuFragment and BookListFragment;
        // any other position yields null.
        switch (position) {
            case 0:
                fragment = new LearnTaskFragment();
                break;
            case 1:
                fragment = new LearnTikuFragment();
                break;
            case 2:
                fragment = new BookListFragment();
                break;
        }
        return fragment;
    }

    /**
     * 待切换的tab位置，-1表示无
     */
    public static int pendingTabIndex = -1;

    @Override
    public void loadData() {
        super.loadData();

        // Applies a tab request made after onInit by selecting that tab in the layout, then clears
        // it so it is applied only once.
        if (pendingTabIndex > -1) {
            if (null != tabLayout) {
                TabLayout.Tab tab = tabLayout.getTabAt(pendingTabIndex);
                if(null != tab){
                    tab.select();
                }
            }
            pendingTabIndex = -1;
        }
    }

    @Override
    public void onPositionChanged(int position) {
        showTab(position);
    }

    @Override
    protected int getBody() {
        return R.layout.home_fm_learn;
    }

    @Override
    public void onInit() {
        super.onInit();

        // From KitKat on, the top spacer is sized to the status bar height.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            root.findViewById(com.belrefen.common.R.id.top_view).setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        
        // 默认共用
        AppState.getInstance().setTimestamp(5,true);
        AppState.getInstance().setTimestamp(6,true);
        AppState.getInstance().setTimestamp(7,true);

        String[] labels = getResources().getStringArray(R.array.home_learn_tab);

        tabCount = labels.length;
        fragments = new Fragment[tabCount];

        // Tab 0 is shown first so the container is never empty; a pending request below then
        // switches away from it.
        showTab(0);

        tabLayout = root.findViewById(R.id.learn_tab);

        // Example: pendingTabIndex 2 sets the layout's first position to 2, adds the book list,
        // hides tab 0 and resets the index to -1.
        if (pendingTabIndex > -1) {
            tabLayout.setFirstPostion(pendingTabIndex);
            showTab(pendingTabIndex);
            pendingTabIndex = -1;
        }

        tabLayout.setNormalTextSize(15);
        tabLayout.setBigTextSize(17);
        tabLayout.setTabTitlesFromArray(labels);
        tabLayout.setTabChangeListener(this);

    }
}
