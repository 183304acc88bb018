/*
 * Stand-in for the XiaoNeng customer-chat SDK wrapper, which no registry serves. It keeps the app it was set up
 * for and who is signed in to the chat: a user with id, name and avatar, or a visitor.
 */
package com.xiaoneng.chat;

import android.content.Context;

public class XiaoNengSdk {

    private static String appName;
    private static String userId;
    private static String userName;
    private static String avatar;
    /** The label of the place the next chat is opened from, e.g. "Android_订单". */
    public static String chatFrom;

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

    /** Opens the chat from the place chatFrom names; the chat window belongs to the SDK, none is shown here. */
    public static void startChat(Context context) {
    }
}
