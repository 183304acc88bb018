/*
 * Turns connection status maps into ConnectionListener callbacks and keeps a closed flag that
 * callers poll. Only the code "NetConnection.Connect.Success" counts as success; any other code,
 * including a missing one, marks the listener closed before failure is reported.
 */
package com.belrefen.zhibo.live.connection;

import com.quanoria.uv.client.INetConnection;

import java.util.Map;

/**
 * connection状态侦听器
 * 通过ConnectionListener回调接口通知链接状态
 */
public final class ConnectionStatusListener extends INetConnection.ListenerAdapter {

	/**
	 * Volatile because RoomConnectTask polls it in a loop while close() or onNetStatus sets it.
	 */
	public volatile boolean closed = false;

	private ConnectionListener listener;

	/**
	 * 构造并初始化connection状态侦听器
	 * 
	 * @param listener	链接状态监听接口
	 */
	public ConnectionStatusListener(ConnectionListener listener) {
		this.listener = listener;
	}

	/**
	 * 关闭侦听器
	 */
	public final void close() {
		closed = true;
		// Dropping the listener stops later status changes from reaching the session.
		listener = null;
	}

	@Override
	public final void onAsyncError(INetConnection connection, String error,
			Exception exception) {
	}

	@Override
	public final void onIOError(INetConnection connection, String message) {
	}

	@Override
	public final void onNetStatus(INetConnection connection,
			Map<String, Object> data) {
		Object code = data.get("code");
		if ("NetConnection.Connect.Success".equals(code)) {
			if (listener != null) {
				listener.onConnectSuccess();
			}
			return;
		} else {
			closed = true;
			if (listener != null) {
				listener.onConnectFailed();
			}
		}
	}
}
