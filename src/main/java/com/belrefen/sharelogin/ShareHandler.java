/*
 * Receiver for a platform request's start, result and cancel outcomes.
 */
package com.belrefen.sharelogin;

import cn.sharesdk.framework.Platform;

public interface ShareHandler {
    void onStart();
    void onResult(Platform platform, Object obj);
    void onCancel();
}
