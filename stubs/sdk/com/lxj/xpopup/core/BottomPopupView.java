/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which no registry serves: a popup at the bottom of the
 * screen.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
        gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
    }
}
