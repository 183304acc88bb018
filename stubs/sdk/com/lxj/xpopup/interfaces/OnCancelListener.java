/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which no registry serves.
 */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
