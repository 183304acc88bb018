/*
 * Stand-in for the XiaoNeng chat SDK's unread-message listener (cn.xiaoneng.uiapi), which no registry serves.
 */
package cn.xiaoneng.uiapi;

public interface OnUnreadmsgListener {

    void onUnReadMsg(String servicemsg, String receivedmsg, String msgid, int count);
}
