/*
 * Adapts a title and two icon resource ids to the CustomTabEntity interface used by the tab layout
 * library.
 */
package com.belrefen.home.model;

import com.flyco.tablayout.listener.CustomTabEntity;

public class CustomTabBean implements CustomTabEntity {
    private String mTabTitle;
    private int mTabUnselectedIcon;
    private int mTabSelectedIcon;

    /**
     * Leaves both icon ids at 0, for tabs shown with text only.
     */
    public CustomTabBean(String tabTitle) {
        this.mTabTitle = tabTitle;

    }
    /**
     * Takes the selected icon before the unselected one, which is the reverse of the field order.
     */
    public CustomTabBean(String tabTitle, int tabSelectedIcon, int tabUnselectedIcon) {
        this.mTabTitle = tabTitle;
        this.mTabSelectedIcon = tabSelectedIcon;
        this.mTabUnselectedIcon = tabUnselectedIcon;
    }

    @Override
    public int getTabSelectedIcon() {
        return mTabSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return mTabTitle;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mTabUnselectedIcon;
    }
}
