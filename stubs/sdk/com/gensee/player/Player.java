/*
 * Stand-in for the Gensee live SDK's player (not served by any registry; its native media engine cannot load here):
 * a join is reported as a joined room on the player's thread, and public chat comes back to the chat listener as
 * the room would send it to everyone, the sender included. No video or document is rendered.
 */
package com.gensee.player;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Player {
    private InitParam param;
    private OnPlayListener playListener;
    private OnChatListener chatListener;
    private boolean joined;

    public void setGSVideoView(GSVideoView view) {
    }

    public void setGSDocViewGx(GSDocViewGx view) {
    }

    public void setOnChatListener(OnChatListener listener) {
        chatListener = listener;
    }

    public void join(Context context, final InitParam param, final OnPlayListener listener) {
        this.param = param;
        this.playListener = listener;
        new Thread("gensee-player") {
            @Override
            public void run() {
                joined = true;
                listener.onJoin(6);
            }
        }.start();
    }

    public boolean chatToPublic(String text, String rich, Object callback) {
        if (!joined || chatListener == null) return false;
        chatListener.onChatWithPublic(param.getUserId(), param.getNickName(), 0,
                new SimpleDateFormat("HH:mm:ss").format(new Date()), rich, 0);
        return true;
    }

    public void leave() {
        if (joined && playListener != null) playListener.onLeave(0);
        joined = false;
    }

    public void release(Context context) {
        playListener = null;
        chatListener = null;
    }
}
