/*
 * A TabLayout whose tabs each use a custom view holding a title and an indicator, styled through
 * their selected state. setTabTitles builds one tab per title and marks the tab at firstPosition
 * as selected. Only after that does it register this class as its own selection listener, so
 * building the tabs fires no callbacks. On each later selection, updateTabStyle flips the selected
 * state of the tabs and, when a big size is set, their text size, and then the position is passed
 * to TabChangeListener. setFirstPostion and the size setters must be called before the titles are
 * set to affect the first styling.
 */
package com.belrefen.learn.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixberix.tiku.kjzc.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义 tab 的 TabLayout：选中的 tab 可以使用大字号，未选中的使用小字号；
 * 通过里面 view 的选中状态来改变样式。
 *
 */
public class MineTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
    /**
     * Sizes are in dp. A bigTextSize of 0 turns off every text-size change, so tabs keep the
     * layout's size and only their selected state changes. normalTextSize is applied only when
     * bigTextSize is positive.
     */
    private int bigTextSize = 0;
    private int normalTextSize = 0;
    private TabChangeListener tabChangeListener;

    /**
     * Index of the tab marked as selected while the tabs are built. A value outside the range of
     * titles leaves no tab marked.
     */
    private int firstPosition = 0;

    public MineTabLayout(Context context) {
        super(context);
    }

    public MineTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies the array into a list and passes it on. A null array adds nothing.
     */
    public void setTabTitlesFromArray(String[] titles) {
        if (titles == null) {
            return;
        }
        List<String> dataList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            dataList.add(titles[i]);
        }
        setTabTitles(dataList);

    }

    /**
     * New tabs are appended to any tabs already present. A null list adds no tabs and registers no
     * listener.
     */
    public void setTabTitles(List<String> titles) {
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            Tab tab = this.newTab();
            tab.setCustomView(R.layout.gen_item_custom_tab);
            try {
                // Reads the custom view through reflection. If this or any later step throws, the
                // exception is printed and this title's tab is never added, because addTab is
                // inside the try.
                Method m = Tab.class.getDeclaredMethod("getCustomView");
                m.setAccessible(true);
                View v = (View) m.invoke(tab);
                final TextView textTv = (TextView) v.findViewById(R.id.gen_item_custom_tab_title);

                // Every tab starts at the normal size. The tab at firstPosition is then raised to
                // the big size below.
                if (bigTextSize > 0) {
                    textTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
                }
                final View indicatorView = v.findViewById(R.id.gen_item_custom_tab_indicator);
                textTv.setText(titles.get(i));
                if (i == firstPosition) {
                    tab.select();
                    textTv.setSelected(true);
                    indicatorView.setSelected(true);
                    if (bigTextSize > 0) {
                        textTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
                    }
                } else {
                    textTv.setSelected(false);
                    indicatorView.setSelected(false);
                }
                addTab(tab);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registered after the loop, so the select call for firstPosition above cannot reach
        // onTabSelected or the TabChangeListener.
        this.addOnTabSelectedListener(this);
    }

    public void setFirstPostion(int position) {
        this.firstPosition = position;
    }

    @Override
    public void onTabSelected(Tab tab) {

        if (tab == null) {
            return;
        }
        // When big text is used, every tab is restyled so the one that was selected before shrinks
        // back. Without big text, only the newly selected tab is updated, and onTabUnselected
        // clears the old one.
        if (bigTextSize > 0) {
            for (int i = 0; i < getTabCount(); i++) {
                updateTabStyle(getTabAt(i), tab.getPosition());
            }
        } else {
            updateTabStyle(tab, tab.getPosition());
        }

        if (tabChangeListener != null) {
            tabChangeListener.onPositionChanged(tab.getPosition());
        }
    }

    /**
     * position is the index of the tab that should look selected. A tab whose index differs, or -1
     * as passed from onTabUnselected, is styled as unselected. Example with four tabs and tab 2
     * selected: tabs 0, 1 and 3 get normalTextSize and tab 2 gets bigTextSize.
     */
    private void updateTabStyle(Tab tab, int position) {
        try {
            // A tab with no custom view throws on the lookups below. The exception is printed, and
            // the tab keeps its previous style.
            View v = (View) tab.getCustomView();
            final TextView textTv = (TextView) v.findViewById(R.id.gen_item_custom_tab_title);
            final View indicatorView = v.findViewById(R.id.gen_item_custom_tab_indicator);
            if (position == tab.getPosition()) {
                textTv.setSelected(true);
                indicatorView.setSelected(true);
                if (bigTextSize > 0) {
                    textTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
                }

            } else {
                if (bigTextSize > 0) {
                    textTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
                }
                textTv.setSelected(false);
                indicatorView.setSelected(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置大的文字View 的 字体大小 。
     */
    public void setBigTextSize(int sizeDp) {
        bigTextSize = sizeDp;
    }

    public void setNormalTextSize(int sizeDp) {
        normalTextSize = sizeDp;
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Receives the new position after styling, on each onTabSelected call with a non-null tab.
     */
    public interface TabChangeListener {
        void onPositionChanged(int position);
    }

    @Override
    public void onTabUnselected(Tab tab) {
        updateTabStyle(tab, -1);
    }

    @Override
    public void onTabReselected(Tab tab) {

    }

}
