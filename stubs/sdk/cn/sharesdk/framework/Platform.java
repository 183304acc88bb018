/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves: a platform signs the user in
 * and reports the signed-in user's info to its listener, as ShareSDK does with action codes 1 (authorize) and
 * 8 (user info); a share reports action 9. A subclass supplies the name and the user info.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    protected PlatformActionListener listener;
    private boolean authorized;

    public abstract String getName();

    /** The signed-in user's info, as the platform's user-info call answers it. */
    protected abstract HashMap<String, Object> userInfo();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    /**
     * removeCookie is ignored in this stub, which only clears the signed-in flag; ShareSDK also
     * clears the sign-in web page's cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        authorized = false;
    }

    /** true signs in through a web page instead of the platform's app; with no app here both ways are the same. */
    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        authorized = true;
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, null);
        }
    }

    /** Reports the signed-in user (account null: the user who authorized), signing in first if needed. */
    public void showUser(String account) {
        if (!authorized) {
            authorize();
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, userInfo());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
