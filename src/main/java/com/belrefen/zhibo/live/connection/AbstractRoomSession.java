package com.belrefen.zhibo.live.connection;

import com.belrefen.util.task.BackgroundTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;
import com.quanoria.uv.client.NetConnection;

/**
 * 抽象聊天室会话 实现该类继承 ConnectionListener 接口
 * 
 */
public abstract class AbstractRoomSession extends BackgroundTask implements
		ConnectionListener {
	protected NetConnection connection;
	protected ConnectionStatusListener statusListener;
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
	 * True only while both objects exist, the connection is up and the listener has not been
	 * closed.
	 */
	public final boolean isConnected() {
		return statusListener != null && connection != null
				&& connection.connected() && !statusListener.closed;
	}

	/**
	 * Final and empty, so subclasses cannot react to connect failure here; it shows up only
	 * through the listener's closed flag.
	 */
	@Override
	public final void onConnectFailed() {
	}

	@Override
	public void onConnectSuccess() {
	}
}
