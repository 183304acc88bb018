/*
 * Stand-in for the XiaoNeng chat SDK's chat-message listener (cn.xiaoneng.uiapi), which no registry serves.
 */
package cn.xiaoneng.uiapi;

public interface OnChatmsgListener {

    void onChatMsg(boolean connectState, String servicemsg, String receivedmsg, String msgid, long ts,
            boolean newmsg, int unreadMsgCount, String source);
}
