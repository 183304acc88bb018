/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup, the XPopup.get(context) API), which no registry serves.
 * show() puts the custom popup view into a dialog with the chosen dismiss options.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

public class XPopup {
    private final PopupInfo popupInfo = new PopupInfo();
    private BasePopupView popupView;

    private XPopup() {
    }

    public static XPopup get(Context context) {
        return new XPopup();
    }

    public XPopup asCustom(BasePopupView popupView) {
        this.popupView = popupView;
        return this;
    }

    public XPopup dismissOnBackPressed(boolean dismiss) {
        popupInfo.isDismissOnBackPressed = dismiss;
        return this;
    }

    public XPopup dismissOnTouchOutside(boolean dismiss) {
        popupInfo.isDismissOnTouchOutside = dismiss;
        return this;
    }

    public void show() {
        popupView.popupInfo = popupInfo;
        popupView.show();
    }
}
