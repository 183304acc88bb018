/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which no registry serves: a popup centred on screen.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
        gravity = Gravity.CENTER;
    }
}
