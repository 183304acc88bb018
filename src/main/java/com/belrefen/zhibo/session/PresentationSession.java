/*
 * Keeps a room connection open for the presentation and chat side of a meeting. onDoing blocks for
 * the session's life: it connects, polls every 31 ms until connected or closed, then requests chat
 * history and joins the "presentSOService" shared object. It waits until the status listener
 * closes. Sync changes with code 0 trigger presentation.getPresentationInfo, whose reply reaches
 * onResult, updates roomInfo's current slide and sends event 0x13.
 */
package com.belrefen.zhibo.session;

import com.belrefen.util.task.TaskCallback;
import com.belrefen.zhibo.live.connection.AbstractRoomSession;
import com.belrefen.zhibo.live.connection.ConnectionStatusListener;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;
import com.quanoria.uv.Responder;
import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.client.NetConnection;
import com.quanoria.uv.client.SharedObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 演示文稿会话
 */
public final class PresentationSession extends AbstractRoomSession implements Responder, ISharedObject.IListener {

    private final static String[] commandNames = {
            "WhiteboardChangePageCommand",
            "WhiteboardChangePresentationCommand",
            "ChatReceivePublicMessageCommand",
            "ChatRequestMessageHistoryReply",
            "PresentationCursorUpdateCommand"
    };

    private SharedObject sharedObject;

    public PresentationSession(TaskCallback callback, MeetingConfig roomInfo) {
        super(callback, (short) 0x51);
        this.roomInfo = roomInfo;
        this.eventNames = commandNames;
    }

    /**
     * This must run only after the connection is up, because it connects over it. The listener and
     * client are registered before connect, so sync events from the first exchange reach onSync.
     */
    private final void connectSharedObject() {
        sharedObject = new SharedObject("presentSOService");
        /*
         * remote shared object events handling
         */
        sharedObject.addEventListener(this);
        sharedObject.client(this);

        sharedObject.connect(connection, "presentSOService");
    }

    private final void requestChatHistory() {
        // No responder is passed, so any reply to the history request is not handled here.
        connection.call("chat.sendPublicChatHistory", null);
    }

    /**
     * The NetConnection is not closed here. onDoing closes it after its wait loop ends and calls
     * disconnect again during teardown.
     */
    @Override
    public final void disconnect() {
        if (null != statusListener)
            statusListener.close();
        if (null != sharedObject) {
            sharedObject.close();
            sharedObject = null;
        }
    }

    @Override
    public final void sendMessage(Object msg) {
        if (null != connection) {
            connection.call("chat.sendPublicMessage", null, msg);
        }
    }

    @Override
    public final void onAsyncError(ISharedObject object, String message, Exception error) {
    }

    @Override
    public final void onDoing() {
        // The status listener is attached before connect because its closed flag ends both wait
        // loops. This object is also the client and methodInvoker for server calls.
        statusListener = new ConnectionStatusListener(this);
        connection = new NetConnection();
        connection.addEventListener(statusListener);
        connection.client(this);
        connection.configuration().put("methodInvoker", this);

        String uri = roomInfo.buildUrl();

        connection.connect(uri, roomInfo.getParam(0),
                roomInfo.getParam(8),
                roomInfo.getParam(9),
                roomInfo.getParam(7),
                false,
                roomInfo.getParam(4),
                roomInfo.getParam(5),
                false,
                true);
        // If the listener closes before the connection succeeds, the setup block is skipped and
        // teardown runs at once.
        while (!connection.connected() && !statusListener.closed) {
            try {
                Thread.sleep(31);
            } catch (Exception e) {
            }
        }
        if (!statusListener.closed) {
            sendEvent((short) 0x10);
            this.requestChatHistory();
            this.connectSharedObject();
        }
        while (!statusListener.closed) {
            try {
                Thread.sleep(31);
            } catch (Exception e) {
            }
        }
        // Teardown closes the connection and runs disconnect, then sends event 0x11 before
        // callback is cleared.
        connection.close();
        connection = null;
        disconnect();
        statusListener = null;
        roomInfo = null;
        sendEvent((short) 0x11);
        callback = null;
    }

    @Override
    public final void onNetStatus(ISharedObject object, Map<String, Object> status) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResult(Object result) {

        // The reply must be a map whose "presentation" entry is a HashMap holding "slide" and
        // "currentPresentation"; a missing key throws. Slide "0" becomes position 1.
        Map<String, Object> map = (Map<String, Object>) result;
        map = (HashMap<String, Object>) map.get("presentation");
        // result sent from server starts at 0 instead of 1
        int slidePosition = Integer.parseInt(map.get("slide").toString()) + 1;
        String slideName = map.get("currentPresentation").toString();
        roomInfo.openPresentation(slideName, slidePosition);
        roomInfo.updateThumbnailPath();
        sendEvent((short) 0x13);
    }

    @Override
    public final void onStatus(Map<String, Object> status) {
    }

    @Override
    public final void onSync(ISharedObject so, List<ISharedObject.Change> changes) {

        // Each code-0 change sends its own request, so two such changes in one sync fetch the info
        // twice.
        for (ISharedObject.Change change : changes) {
            // 只有code为0的变更才重新获取演示信息
            if (change.code != 0)
                continue;
            connection.call("presentation.getPresentationInfo", this);
        }
    }
}
