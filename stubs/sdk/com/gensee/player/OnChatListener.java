/* Stand-in for the Gensee live SDK (not served by any registry): the chat's events. */
package com.gensee.player;

public interface OnChatListener {
    void onChatWithPerson(long userId, String senderName, int senderRole, String time, String content, int destRole);
    void onChatWithPublic(long userId, String senderName, int senderRole, String time, String content, int destRole);
    void onPublish(boolean isPlaying);
    void onMute(boolean isMute);
    void onRoomMute(boolean isMute);
    void onReconnection();
}
