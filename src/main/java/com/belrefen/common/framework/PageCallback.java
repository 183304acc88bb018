/*
 * Callbacks that BaseFragment implements: back permission, close, and injection of the UI
 * listener.
 */
package com.belrefen.common.framework;

import com.belrefen.util.ui.event.UpdateListener;

/**
 * [功能说明]定义父子类间通信的接口类，子类都应该实现该类方法，需对子类实现的回调方法进行说明
 */
interface PageCallback {

    /**
     * 标题的返回按键监听
     */
    boolean canBack();

    void onClose();

    void setUIListener(UpdateListener listener);
}
