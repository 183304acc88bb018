/*
 * Stand-in for the XiaoNeng customer-chat SDK wrapper, which no registry serves. It keeps the app it was set up
 * for and who is signed in to the chat: a user with id, name and avatar, or a visitor; the listener the chat's
 * messages go to (opening a chat reads its messages), and the entry (page label) a chat was last opened from.
 */
package com.xiaoneng.chat;

import android.content.Context;

import cn.xiaoneng.uiapi.OnChatmsgListener;

public class XiaoNengSdk {

    private static String appName;
    private static String userId;
    private static String userName;
    private static String avatar;
    private static OnChatmsgListener chatListener;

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

    public static void setUserIcon(String avatarUrl) {
        avatar = avatarUrl;
    }

    public static void logout() {
        loginVisitor("");
    }

    public static void setChatListener(OnChatmsgListener listener) {
        chatListener = listener;
    }

    /** Opens the chat from an entry; the waiting messages are then read, so the listener hears of none unread. */
    public static void startChat(Context context, String from) {
        chatFrom = from;
        if (chatListener != null) {
            chatListener.onChatMsg(true, null, null, null, System.currentTimeMillis(), false, 0, from);
        }
    }

    /** Opens the chat from the place chatFrom names; the chat window belongs to the SDK, none is shown here. */
    public static void startChat(Context context) {
    }

    /** Opens the chat from an entry, as startChat does. */
    public static void openChatFrom(Context context, String from) {
        startChat(context, from);
    }
}
