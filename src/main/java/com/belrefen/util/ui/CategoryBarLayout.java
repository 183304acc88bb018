/*
 * Bottom bar of three tabs, each a child layout with a label and an icon, that highlights one tab
 * and reports taps. The arrays are indexed alike: tab i uses tabIds[i], tabLabels[i] and both icon
 * sets. Child views are bound on the first layout pass, so selectTab and onClick work only after
 * it. Tab 2 also carries a tag view that is shown while AppState reports a first launch.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.AppState;
import com.belrefen.util.ui.event.ItemClickListener;
import com.ixberix.tiku.kjzc.R;

/**
 * <p>
 * 类别栏布局
 * </p>
 */
public final class CategoryBarLayout extends LinearLayout implements View.OnClickListener {

    private final static int[] selectedIcons = {R.drawable.home_learn_tab_selected,
            R.drawable.home_store_tab_selected, R.drawable.home_mine_tab_selected};

    private final static int[] normalIcons = {R.drawable.home_learn_tab_normal,
            R.drawable.home_store_tab_normal, R.drawable.home_mine_tab_normal};

    private final static int[] tabIds = {R.id.rl_op_home, R.id.rl_op_learn,
            R.id.rl_op_mine};

    private final static int[] tabLabels = {R.string.option_learn, R.string.option_store,
            R.string.option_mine};

    private int tabCount = tabIds.length;
    private TextView[] labels = new TextView[tabCount];
    private ImageView[] icons = new ImageView[tabCount];

    private ItemClickListener listener;

    private boolean firstLayout = true;

    private View tagView;

    public CategoryBarLayout(Context con, AttributeSet attr) {
        super(con, attr);
    }

    /**
     * 选择分类
     *
     * @param index 分类索引
     */
    public final void selectTab(int index) {
        for (int i = 0; i < tabCount; i++) {
            if (i == index) {
                // The selected tab gets blue text and the selected icon. The others revert to grey
                // text and the normal icon.
                labels[i].setTextColor(0xFF2492FB);
                icons[i].setImageResource(selectedIcons[i]);
            } else {
                icons[i].setImageResource(normalIcons[i]);
                labels[i].setTextColor(0xFF686868);
            }
        }

        if (tagView != null)
            tagView.setVisibility(AppState.getInstance().isFirstLaunch ? VISIBLE : GONE);

    }

    @Override
    public final void onClick(View view) {
        int index;
        for (int i = 0; i < tabCount; i++) {
            // Each tab is compared with the clicked view's id. A view outside the three tabs
            // unhighlights all of them and does not notify the listener.
            if (tabIds[i] == view.getId()) {
                labels[i].setTextColor(0xFF2492FB);
                icons[i].setImageResource(selectedIcons[i]);

                // The listener gets a 1-based position, while selectTab takes a 0-based one.
                // Tapping the tab with id rl_op_learn (i = 1) reports 2.
                index = i + 1;
                if (null != listener) {
                    listener.onItemClick(this, index);
                }
            } else {
                icons[i].setImageResource(normalIcons[i]);
                labels[i].setTextColor(0xFF686868);
            }
        }

        if (tagView != null)
            tagView.setVisibility(AppState.getInstance().isFirstLaunch ? VISIBLE : GONE);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Binding happens once, on the first pass, because the child tabs must already be inflated
        // to be found.
        if (firstLayout) {
            for (int i = 0; i < tabCount; i++) {
                // 初始化控件
                View tab = findViewById(tabIds[i]);

                labels[i] = tab.findViewById(R.id.tv_label);
                labels[i].setText(tabLabels[i]);
                labels[i].setTextColor(0xFF686868);

                icons[i] = tab.findViewById(R.id.iv_icon);
                icons[i].setImageResource(normalIcons[i]);

                if (i == 2)
                    tagView = tab.findViewById(R.id.vw_tag);

                tab.setOnClickListener(this);
            }

            // Starts with the first tab highlighted, without calling the listener.
            selectTab(0);
        }
        firstLayout = false;
    }

    public final void setEventListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
