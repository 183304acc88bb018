/*
 * Contract through which a view receives the outcome of a WeChat authorization: success with
 * platform and result, cancel, or error.
 */
package com.belrefen.account.bind;

import cn.sharesdk.framework.Platform;

/**
 * desc:微信授权回调 <br>
 */
public interface AuthCallbackView {

    void onAuthComplete(Platform plat, Object res);

    void onAuthCancel();

    void onAuthError();
}
