/*
 * Starts the chat SDK with the application's context, so CjzcApplication must already exist when
 * init runs.
 */
package com.belrefen.util;

import com.ixberix.tiku.kjzc.CjzcApplication;
import com.xiaoneng.chat.XiaoNengSdk;

/**
 * 小能客服 SDK 初始化
 */
public class XiaoNengInitializer {

    public static final void init() {
        XiaoNengSdk.init(CjzcApplication.getInstance().getApplicationContext());
    }
}
