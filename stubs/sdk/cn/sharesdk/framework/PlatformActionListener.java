/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), which no registry serves: what a platform
 * reports after an authorization, a user-info request or a share.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
