/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), which no registry serves: what a platform
 * reports when an action (sign-in, user info, share) completes, fails or is cancelled.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
