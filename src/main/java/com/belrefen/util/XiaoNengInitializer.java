package com.belrefen.util;

import com.ixberix.tiku.kjzc.CjzcApplication;
import com.xiaoneng.a.a_2;

/**
 * 小能客服 SDK 初始化
 */
public class XiaoNengInitializer {

    public static final void init() {
        // Uses the application context rather than any Activity context.
        a_2.a(CjzcApplication.a().getApplicationContext());
    }
}
