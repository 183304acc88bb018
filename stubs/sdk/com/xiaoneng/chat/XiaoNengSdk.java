/*
 * Stand-in for the XiaoNeng customer-chat SDK wrapper, which no registry serves. It keeps the app it was set up
 * for and who is signed in to the chat: a user with id, name and avatar, or a visitor, and the entry a chat was last
 * opened from (there is no chat service behind it to show).
 */
package com.xiaoneng.chat;

import android.content.Context;

public class XiaoNengSdk {

    private static String appName;
    private static String userId;
    private static String userName;
    private static String avatar;
    private static String openedFrom;

    public static void init(Context context) {
    }

    public static void init(Context context, String name) {
        appName = name;
    }

    public static void loginUser(String id, String name, String avatarUrl) {
        userId = id;
        userName = name;
        avatar = avatarUrl;
    }

    public static void loginVisitor(String name) {
        userId = null;
        userName = name;
        avatar = null;
    }

    public static void logout() {
        loginVisitor("");
    }

    public static void openChat(Context context) {
        openChat(context, appName);
    }

    public static void openChat(Context context, String from) {
        openedFrom = from;
    }
}
