/*
 * Joins a meeting's voice conference and plays its audio stream through an AudioDecoder. onDoing
 * connects to the voice application URL, and onConnectSuccess then calls voiceconf.call with the
 * conference id. The server's join callback names the stream in playName. The wait loop in onDoing
 * opens a NetStream on that name and sends event 0x30. It keeps polling until the status listener
 * closes, then tears everything down and sends 0x31.
 */
package com.belrefen.zhibo.session;

import com.belrefen.media.audio.AudioOutput;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.zhibo.audio.AudioDecoder;
import com.belrefen.zhibo.live.connection.AbstractRoomSession;
import com.belrefen.zhibo.live.connection.ConnectionStatusListener;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;
import com.quanoria.uv.client.NetConnection;
import com.quanoria.uv.client.NetStream;

/**
 * 语音
 */
public final class VoiceSession extends AbstractRoomSession {

    private String conferenceId;

    private AudioDecoder audioDecoder;

    private NetStream stream;

    /** 语音会议中要收听的流，由服务器回调给出 */
    private volatile String playName;

    public VoiceSession(TaskCallback taskCallback, MeetingConfig roomInfo) {
        super(taskCallback, (short) 0x52);
        this.roomInfo = roomInfo;
        // The decoder uses this task's callback for its clear-buffer event.
        audioDecoder = new AudioDecoder(taskCallback);
        eventNames = new String[] { "successfullyJoinedVoiceConferenceCallback" };
    }

    @Override
    protected final void onCommand(String name, Object[] args) {
        // eventNames holds only the join callback, so its second argument is taken as the stream
        // name; fewer than two args throws.
        playName = String.valueOf(args[1]);
    }

    @Override
    public final void disconnect() {

        // The decoder is released before the stream closes, so its later onAudioData calls return
        // without writing samples.
        if (audioDecoder != null) {
            audioDecoder.release();
            audioDecoder = null;
        }

        if (null != statusListener)
            statusListener.close();
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    public final void setAudioSource(AudioOutput output) {
        if (audioDecoder != null) {
            audioDecoder.setSink(output);
        }

    }

    @Override
    public final void onConnectSuccess() {
        if (null != connection) {
            String externalUserId = roomInfo.getParam(7);
            connection.call("voiceconf.call", null,
                    "default", conferenceId, externalUserId, "true");
        }
    }

    @Override
    public final void sendMessage(Object msg) {
    }

    @Override
    public final void onDoing() {
        // For example, param 4 "room" and param 0 "42" give "room-bbbID-42".
        conferenceId = roomInfo.getParam(4) + "-bbbID-"
                + roomInfo.getParam(0);

        statusListener = new ConnectionStatusListener(this);
        connection = new NetConnection();
        connection.addEventListener(statusListener);
        connection.client(this);
        connection.configuration().put("methodInvoker", this);

        String uri = roomInfo.getParamName(0);

        connection.configuration().put("inactivityTimeout", -1);
        connection.configuration().put("IOTimeout", 20);

        if (roomInfo.secure) {
            connection.connect(uri, roomInfo.getParam(9),
                    roomInfo.getParam(4), conferenceId);
        } else {
            connection.connect(uri, roomInfo.getParam(4), conferenceId);
        }

        while (!statusListener.closed) {
            // 加入语音会议后在本线程播放会议流，解码后的声音交给输出设备
            if (stream == null && playName != null) {
                stream = new NetStream(connection);
                stream.play(audioDecoder, playName);
                sendEvent((short) 0x30);
            }
            try {
                Thread.sleep(31);
            } catch (Exception e) {
            }
        }
        connection.close();
        connection = null;
        disconnect();
        statusListener = null;
        roomInfo = null;
        sendEvent((short) 0x31);
        callback = null;
    }
}
