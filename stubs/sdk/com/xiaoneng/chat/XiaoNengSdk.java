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
    /** Where the last chat was opened from (the entry the app names), while the chat window is open. */
    private static String chatEntry;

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

    /** Opens the chat window for the entry the app names; with no SDK behind it, it only records the entry. */
    public static void startChat(Context context, String entry) {
        chatEntry = entry;
    }

    public static void openChatFrom(Context context, String entry) {
        startChat(context, entry);
    }
}
