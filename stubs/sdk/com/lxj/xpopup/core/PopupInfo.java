/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which no registry serves: the popup's options.
 */
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean autoDismiss = true;
}
