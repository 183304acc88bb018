/* Stand-in for the Gensee live SDK (not served by any registry): the player's events. */
package com.gensee.player;

import com.gensee.entity.UserInfo;

public interface OnPlayListener {
    void onAudioLevel(int level);
    void onCaching(boolean caching);
    void onDocSwitch(int docType, String docName);
    void onErr(int errCode);
    void onFileShare(int cmd, String fileName, String fileUrl);
    void onFileShareDl(int ret, String fileUrl, String filePath);
    void onInvite(int type, boolean isOpen);
    /** 6: joined; 11: the webcast has not started. */
    void onJoin(int result);
    void onLeave(int reason);
    void onLiveText(String language, String text);
    void onLottery(int cmd, String info);
    void onMicNotify(int notify);
    void onPageSize(int docId, int width, int height);
    void onPublicMsg(long userId, String msg);
    void onPublish(boolean isPlaying);
    void onReconnecting();
    void onRollcall(int timeout);
    void onRosterTotal(int total);
    void onSubject(String subject);
    void onUserJoin(UserInfo info);
    void onUserLeave(UserInfo info);
    void onUserUpdate(UserInfo info);
    void onVideoBegin();
    void onVideoEnd();
    void onVideoSize(int width, int height, boolean isAs);
}
