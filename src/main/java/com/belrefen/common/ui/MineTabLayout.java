/*
 * Extends TabLayout to build tabs from a list of titles. Each tab gets a custom view holding a
 * title TextView and an indicator view, and their selected state drives how they look. Optional
 * text sizes enlarge the selected title and shrink the others, and a TabChangeListener receives
 * the index of each newly selected tab. The size and first-position setters must be called before
 * setTabTitles, because styling is applied while the tabs are created; the class adds itself as
 * its own selection listener at the end of setTabTitles.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MineTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener{
    /**
     * Size switching is on only while this is above zero; both sizes are applied in dp.
     */
    private int bigTextSize = 0;
    private int normalTextSize = 0;
    //tab index from zero;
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
     * Gives tab the selected style when its position equals the chosen position and the normal
     * style otherwise. An exception, such as one from a tab without the custom view, is printed
     * and stops the styling of that tab only.
     */
    private void updateTabStyle(Tab tab, int position) {

        try {
            View cusView =  tab.getCustomView();
            TextView tv = (TextView) cusView.findViewById(R.id.gen_item_custom_tab_title);
            View v = cusView.findViewById(R.id.gen_item_custom_tab_indicator);
            if (position != tab.getPosition()) {
                // normalTextSize is applied only while bigTextSize is positive, so setting only a
                // normal size has no effect.
                if(bigTextSize>0){
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
                }
                tv.setSelected(false);
                v.setSelected(false);
                return;
            }
            tv.setSelected(true);
            v.setSelected(true);
            if(bigTextSize>0){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTabTitles(List<String> titles) {
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = this.newTab();
            tab.setCustomView(R.layout.gen_item_custom_tab);

            try {
                // Reads the custom view by reflection through TabLayout.Tab's declared
                // getCustomView method.
                Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
                method.setAccessible(true);
                View cusView = (View) method.invoke(tab);
                TextView tv = (TextView) cusView.findViewById(R.id.gen_item_custom_tab_title);
                if(bigTextSize>0){
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
                }
                View v = cusView.findViewById(R.id.gen_item_custom_tab_indicator);
                tv.setText(titles.get(i));
                // The tab at firstPosition is selected and given the big style here; if
                // firstPosition is not below the list size, no title gets the selected style at
                // this point.
                if (i == firstPosition) {
                    tab.select();
                    tv.setSelected(true);
                    v.setSelected(true);
                    if(bigTextSize>0){
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
                    }
                } else {
                    tv.setSelected(false);
                    v.setSelected(false);
                }
                // This call is inside the try, so a failure for one title skips only that tab and
                // the loop goes on.
                this.addTab(tab);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Added only after all tabs exist, so the selections made while building do not reach
        // onTabSelected or the TabChangeListener.
        addOnTabSelectedListener(this);
    }

    public void setTabTitles(String[] titles) {
        if (titles == null) {
            return;
        }
        // Copies the array into a list and hands it to the list version.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < titles.length; i++) {
            list.add(titles[i]);
        }
        setTabTitles(list);
    }

    @Override
    public void onTabSelected(Tab tab) {
        if(tab==null){
            return;
        }
        // Every tab is restyled so the previous one is deselected and, with size switching, shrinks.
        if(bigTextSize>0){
            int len =  getTabCount();
            for (int i = 0; i<len;i++){
                updateTabStyle(getTabAt(i),tab.getPosition());
            }
        }else{
            int count = getTabCount();
            for (int i = 0; i < count; i++){
                updateTabStyle(getTabAt(i), tab.getPosition());
            }
        }
        // Called after restyling, with the position of the selected tab.
        if(tabChangeListener!=null){
            tabChangeListener.onTabChanged(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {

    }

    @Override
    public void onTabReselected(Tab tab) {

    }

    private TabChangeListener tabChangeListener;

    public void setTabChangeListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public interface TabChangeListener {
        /**
         * 状态切换时触发
         */
        public void onTabChanged(int index);
    }

    public void setBigTextSize(int bigTextSize){
        this.bigTextSize = bigTextSize;
    }

    public void setFirstPostion(int firstPostion){
        this.firstPosition = firstPostion;
    }

    public void setNormalTextSize(int normalTextSize){
        this.normalTextSize = normalTextSize;

    }

}
