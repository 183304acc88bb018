/*
 * Secure-path room session. onDoing opens the connection, waits for it, validates the token, and
 * then blocks until the status listener is closed, after which it tears everything down. While it
 * waits, server calls reach invoke through the registered client and method invoker, and only the
 * eleven commandNames are accepted. Outgoing chat and annotation-history requests use the same
 * connection.
 */
package com.belrefen.zhibo.live.session;

import com.belrefen.zhibo.bbb.meeting.MeetingConfig;
import com.belrefen.zhibo.live.connection.AbstractRoomSession;
import com.belrefen.zhibo.live.connection.ConnectionStatusListener;
import com.belrefen.util.task.TaskCallback;

import com.quanoria.uv.Responder;
import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.client.NetConnection;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 连接服务器并接收消息；
 * 
 */
public final class RoomConnectTask extends AbstractRoomSession implements
		Responder, ISharedObject.IListener {

	/** 接受数据的协议名称 */
	private static final String[] commandNames = { "PresentationCursorUpdateCommand", // 0
			"goToSlideCallback", // 1
			"getPresentationInfoReply", // 2
			"sharePresentationCallback", // 3
			"ChatReceivePublicMessageCommand", // 4
			"ChatRequestMessageHistoryReply", // 5
			"joinMeetingReply", // 6
			"WhiteboardNewAnnotationCommand", // 7
			"WhiteboardClearCommand", // 8
			"WhiteboardUndoCommand", // 9
			"WhiteboardRequestAnnotationHistoryReply" // 10
	};

	private boolean tokenValidated = false;

	public RoomConnectTask(TaskCallback callback, MeetingConfig roomInfo) {
		super(callback, (short) 81);
		this.roomInfo = roomInfo;
		// "WhiteboardUndoCommand" is in this list, so invoke accepts it, but onCommand has no case
		// for it and it is acknowledged without effect.
		eventNames = commandNames;
		tokenValidated = false;
	}

	private final void validateToken() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// 用户id
		params.put("userId", roomInfo.getParam(5));
		// 验证口令
		params.put("authToken", roomInfo.getParam(10));
		// The result comes back to onResult, which ignores it.
		connection.call("validateToken", this, params);
	}

	@Override
	public final void disconnect() {
		// Closing the listener ends the wait loop in onDoing, which then closes the connection.
		if (statusListener != null)
			statusListener.close();
	}

	@Override
	public final void sendMessage(Object data) {
		if (connection != null)
			connection.call("chat.sendPublicMessage", null, data);
	}

	/**
	 * 获取修改记录
	 */
	public final void requestAnnotationHistory() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// Uses the current presentation name, so roomInfo.presentation must already be set.
		params.put("whiteboardId", roomInfo.presentation.name);
		connection.call("whiteboard.requestAnnotationHistory", this,
				params);
	}

	@Override
	public final void onDoing() {
		// The listener, client and methodInvoker are registered before connect, so no early status
		// change or server call is missed.
		statusListener = new ConnectionStatusListener(this);

		connection = new NetConnection();
		connection.addEventListener(statusListener);
		connection.client(this);
		connection.configuration().put("methodInvoker", this);

		String host = roomInfo.buildUrl();
		connection.connect(host, roomInfo.getParam(0), roomInfo.getParam(8),
				roomInfo.getParam(9), roomInfo.getParam(7), false,
				roomInfo.getParam(4), roomInfo.getParam(5), false, true);

		// Polls every 31 ms until the transport is connected or a non-success status has closed
		// the listener.
		while (!connection.connected() && !statusListener.closed) {
			try {
				Thread.sleep(31);
			} catch (Exception e) {
			}
		}
		// Token validation is skipped when the connection failed.
		if (!statusListener.closed) {
			validateToken();
		}

		// Blocks until disconnect() or a failure status closes the listener.
		while (!statusListener.closed) {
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
		// Event 17 is sent before callback is cleared, and LiveRoomManager.onEvent returns on it
		// without action.
		sendEvent((short) 17);
		callback = null;
	}

	@Override
	public final void onNetStatus(ISharedObject conn, Map<String, Object> info) {

	}

	@Override
	public final void onResult(Object result) {

	}

	@Override
	public final void onStatus(Map<String, Object> status) {

	}

	@Override
	public final void onAsyncError(ISharedObject sharedObject, String error,
			Exception e) {
	}

	@Override
	public final void onSync(ISharedObject sharedObject,
			List<ISharedObject.Change> changesList) {
	}
}
