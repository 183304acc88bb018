/*
 * Base for a background room session that owns a network connection, a status listener and the
 * shared MeetingConfig, and answers calls made by the server. invoke accepts only method names
 * listed in eventNames and passes them to onCommand. onCommand updates roomInfo's messages,
 * presentation or whiteboard shapes and then sends an event ID. isConnected combines the transport
 * state with the listener state. Subclasses must set eventNames, roomInfo, connection and
 * statusListener before server calls arrive.
 */
package com.belrefen.zhibo.live.connection;

import com.belrefen.util.task.BackgroundTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.zhibo.bbb.meeting.ChatMessage;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;
import com.belrefen.zhibo.bbb.meeting.StrokeShape;
import com.quanoria.uv.client.NetConnection;
import com.quanoria.uv.invoker.IMethodInvoker;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 抽象聊天室会话 实现该类继承 ConnectionListener 接口
 * 
 */
public abstract class AbstractRoomSession extends BackgroundTask implements
		ConnectionListener, IMethodInvoker {
	protected NetConnection connection;
	protected ConnectionStatusListener statusListener;
	/**
	 * Names the server may call; while this stays null, every call is rejected.
	 */
	protected String[] eventNames;
	protected MeetingConfig roomInfo;

	/**
	 * 构建抽象聊天室会话
	 * 
	 * @param callback
	 *            任务回调接口
	 * @param taskID
	 *            任务id
	 */
	public AbstractRoomSession(TaskCallback callback, final short taskID) {
		super(callback, taskID);
	}

	public abstract void disconnect();

	public abstract void sendMessage(Object data);

	/**
	 * True only while both objects exist, the transport reports connected and the listener has not
	 * been closed by close() or by a failure status.
	 */
	public final boolean isConnected() {
		return statusListener != null && connection != null
				&& connection.connected() && !statusListener.closed;
	}

	@Override
	public final void onConnectFailed() {
	}

	@Override
	public void onConnectSuccess() {
	}

	/**
	 * 服务器对客户端的调用：eventNames 中的命令交给 onCommand，其余的回复调用失败
	 */
	@Override
	public final void invoke(Object target, String method, ICallback callback, Object[] args) {
		if (eventNames == null || !Arrays.asList(eventNames).contains(method)) {
			callback.onException(new NoSuchMethodException(method));
			return;
		}
		onCommand(method, args);
		// The reply carries no value, and success is signalled only after onCommand has finished
		// updating roomInfo.
		callback.onResult(null);
	}

	/**
	 * 处理服务器推送的命令，更新会议数据后发送事件
	 */
	@SuppressWarnings("unchecked")
	protected void onCommand(String name, Object[] args) {
		// The first argument is used as a map only when it is one; otherwise arg is null.
		Map<String, Object> arg = args.length > 0 && args[0] instanceof Map ? (Map<String, Object>) args[0] : null;
		switch (name) {
		case "joinMeetingReply":
			sendEvent((short) 0x10);
			break;
		case "ChatReceivePublicMessageCommand":
			roomInfo.messages.add(toMessage(arg));
			sendEvent((short) 0x41);
			break;
		case "ChatRequestMessageHistoryReply":
			// This reply reads args[0] directly as a list of message maps and appends each one in
			// order.
			for (Object msg : (List<Object>) args[0])
				roomInfo.messages.add(toMessage((Map<String, Object>) msg));
			sendEvent((short) 0x41);
			break;
		case "getPresentationInfoReply":
		case "sharePresentationCallback":
		case "goToSlideCallback":
			// Example: a slide value of "0" opens page 1 of currentPresentation, and the thumbnail
			// path is refreshed before event 0x13 (19) is sent.
			Map<String, Object> map = (Map<String, Object>) arg.get("presentation");
			// 服务器的页码从0开始
			roomInfo.openPresentation(map.get("currentPresentation").toString(),
					Integer.parseInt(map.get("slide").toString()) + 1);
			roomInfo.updateThumbnailPath();
			sendEvent((short) 0x13);
			break;
		case "PresentationCursorUpdateCommand":
			// Percent values become fractions, for example xPercent 50 gives zoomX 0.5.
			roomInfo.presentation.zoomX = ((Number) arg.get("xPercent")).floatValue() / 100;
			roomInfo.presentation.zoomY = ((Number) arg.get("yPercent")).floatValue() / 100;
			sendEvent((short) 0x24);
			break;
		case "WhiteboardNewAnnotationCommand":
			roomInfo.presentation.getSlides().add(StrokeShape.from(arg));
			sendEvent((short) 0x25);
			break;
		case "WhiteboardClearCommand":
			roomInfo.presentation.getSlides().clear();
			sendEvent((short) 0x26);
			break;
		case "WhiteboardRequestAnnotationHistoryReply":
			// The history reply replaces the shapes instead of adding to them: the list is cleared
			// before each annotation is added in order.
			roomInfo.presentation.getSlides().clear();
			for (Object shape : (List<Object>) arg.get("annotations"))
				roomInfo.presentation.getSlides().add(StrokeShape.from((Map<String, Object>) shape));
			sendEvent((short) 0x25);
			break;
		}
	}

	/**
	 * Every field goes through String.valueOf, so a missing key becomes the text "null" rather
	 * than a null field.
	 */
	private static ChatMessage toMessage(Map<String, Object> map) {
		return new ChatMessage(String.valueOf(map.get("message")), String.valueOf(map.get("fromUserID")),
				String.valueOf(map.get("chatType")), String.valueOf(map.get("fromUsername")),
				String.valueOf(map.get("fromUserRole")), String.valueOf(map.get("fromTime")));
	}
}
