/*
 * Drives the live-room flow. It picks one of two start paths, and in onTaskBack it reacts to each
 * finished request task by starting the next task or telling the UI. Once parameters are set, it
 * creates and starts the room session. Session events arrive in onEvent, which either controls the
 * voice session using a shared retry budget or turns them into UI update codes. After release()
 * clears uiCallback, onTaskBack ignores results.
 */
package com.belrefen.zhibo.live.connection;

import com.belrefen.media.audio.AudioOutput;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;
import com.belrefen.zhibo.live.session.ConfigFetchTask;
import com.belrefen.zhibo.live.session.HistoryFetchTask;
import com.belrefen.zhibo.live.session.LiveUrlTask;
import com.belrefen.zhibo.live.session.RoomConnectTask;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.session.JoinMeetingRequest;
import com.belrefen.zhibo.session.MeetingInfoLoader;
import com.belrefen.zhibo.session.PresentationSession;
import com.belrefen.zhibo.session.ResourceDownloader;
import com.belrefen.zhibo.session.ServerConfigLoader;
import com.belrefen.zhibo.session.VoiceSession;

import java.util.Map;

/**
 * 接受任务回调；管理bbb和专属直播的聊天室连接、白板和声音传输
 */
public final class LiveRoomManager implements TaskCallback, com.belrefen.util.task.TaskCallback {

	public UpdateListener uiCallback;
	public MeetingConfig roomInfo = new MeetingConfig();
	public VoiceSession currentTask;
	private AbstractRoomSession task;
	private String userId;
	/**
	 * Remaining voice-session restarts: it starts at 5, event 48 resets it, and events 49 and 51
	 * spend it.
	 */
	private int retryCount;

	/**
	 * 根据直播信息初始化会议配置
	 * 
	 * @param zhibo
	 */
	public LiveRoomManager(Zhibo zhibo) {
		roomInfo.userName = zhibo.nickname;
		// Type 2 selects the secure path, whose room parameters are fetched later, so only the id
		// is kept; other types copy the parameters straight from the live info.
		roomInfo.secure = zhibo.type == 2;
		if (!roomInfo.secure) {
			roomInfo.confName = zhibo.id + "";
			roomInfo.externMeetingId = zhibo.livePwd;
			roomInfo.meetingId = zhibo.liveSalt;
			roomInfo.internalUserId = zhibo.liveConfirm;
			roomInfo.externUserId = zhibo.liveConfig;
			roomInfo.basePath = zhibo.livePPT;
		} else {
			userId = zhibo.id + "";
		}
		retryCount = 5;
	}

	// 开始或停止音频传输
	private final void setTaskRunning(boolean running) {
		if (running) {
			if (currentTask == null) {
				currentTask = new VoiceSession(this, roomInfo);
			}
			currentTask.start();
		} else {
			if (currentTask != null) {
				currentTask.disconnect();
				currentTask = null;
			}
		}
	}

	// 获取ppt
	private final void startRetry() {
		// Downloads only once a presentation exists and is marked loaded.
		if (roomInfo.presentation == null || !roomInfo.presentation.loaded) {
			return;
		}
		new ResourceDownloader(this, roomInfo.presentation).start();
	}

	/**
	 * 传输媒体(声音)
	 * 
	 * @param audioOutput
	 */
	public final void forwardMedia(AudioOutput audioOutput) {
		if (currentTask != null) {
			currentTask.setAudioSource(audioOutput);
		}
	}

	/**
	 * 通过聊天室会话发送消息
	 * 
	 * @param notes
	 */
	public final void setExtraParams(Map<String, String> notes) {
		if (task != null)
			task.sendMessage(notes);
	}

	/**
	 * 接收事件监听 根据事件ID响应判断后回调uiCallback
	 */
	@Override
	public final void onEvent(short type, short eventID) {
		// Session event IDs: 16 follows joinMeetingReply, 19 a presentation change, 36 a cursor
		// move, 37 and 38 whiteboard changes, and 65 chat messages.
		switch (eventID) {
		case 16:
			setTaskRunning(true);
			uiCallback.update((short) 17);
			return;
		case 17:
		case 18:
			return;
		case 19:
		case 33:
		case 34:
			startRetry();
			return;
		case 35:// 白板更新
			roomInfo.presentation.reset();
			uiCallback.update((short) 11);
			// The cast holds because the secure path creates a RoomConnectTask in onTaskBack.
			if (roomInfo.secure) {
				((RoomConnectTask) task).requestAnnotationHistory();
			}
			return;
		case 36:
			uiCallback.update((short) 13);
			return;
		case 37:
		case 38:
			uiCallback.update((short) 10);
			return;
		case 48:
			retryCount = 5;
			uiCallback.update((short) 14);
			return;
		case 49:
			setTaskRunning(false);
			// With retries spent, the voice session stays stopped until event 48 refills the
			// budget.
			if (retryCount <= 0) {
				return;
			}
			retryCount--;
			// 仍处于连接状态时才重新开始音频传输
			if (task != null && task.isConnected()) {
				try {
					// Waits 500 ms on the thread delivering the event before restarting audio.
					Thread.sleep(500);
				} catch (Exception e) {
				}
				setTaskRunning(true);
			}
			return;
		case 51:
			setTaskRunning(false);
			if (retryCount <= 0) {
				return;
			}
			retryCount--;
			// Unlike event 49, this restarts audio without checking the room connection.
			setTaskRunning(true);
			return;
		case 65:
			uiCallback.update((short) 9);
			return;
		case 66:
			uiCallback.update((short) 18);
			return;
		case 67:
			uiCallback.update((short) 19);
		}
	}

	/**
	 * 是否已创建聊天室会话
	 */
	public final boolean isTaskRunning() {
		return task != null;
	}

	/**
	 * 释放资源
	 */
	public final void release() {
		if (task != null) {
			task.disconnect();
			task = null;
		}
		if (currentTask != null) {
			currentTask.disconnect();
			currentTask = null;
		}

		if (uiCallback != null)
			uiCallback = null;

		if (roomInfo != null) {
			roomInfo.clearMessages();
		}
	}

	/**
	 * 判断是否专属直播 专属直播则启动LiveUrlTask
	 */
	public final void startConnection() {
		// Secure rooms first resolve a live URL (task 4); other rooms send a join request.
		if (roomInfo.secure) {
			new LiveUrlTask(this, roomInfo, userId).start();
		} else {
			new JoinMeetingRequest(this, roomInfo).execute();
		}
	}

	/**
	 * 判断是否专属直播 专属直播则启动ConfigFetchTask
	 */
	public final void startLoadData() {
		if (roomInfo.secure) {
			new ConfigFetchTask(this, roomInfo).execute();
		} else {
			new MeetingInfoLoader(this, roomInfo).execute();
		}
	}

	/**
	 * 接收任务完成回调 
	 */
	@Override
	public final void onTaskBack(short taskID) {
		// After release() the callback is null, so late task results are dropped.
		if (uiCallback == null) {
			return;
		}
		switch (taskID) {
		// Task 1 is HistoryFetchTask, which sets connected when the page fetch succeeded.
		case 1:
			if (roomInfo.connected) {
				new ServerConfigLoader(this, roomInfo).execute();
			} else {
				uiCallback.update((short) 3);
			}
			return;
		case 2:
			if (roomInfo.serverUrl != null) {
				uiCallback.update((short) 2);
			} else {
				roomInfo.connected = false;
				uiCallback.update((short) 3);
			}
			return;
		// Task 4 is LiveUrlTask, which leads to HistoryFetchTask only when a live URL was parsed.
		case 4:
			if (roomInfo.connected) {
				new HistoryFetchTask(this, roomInfo).execute();
			} else {
				uiCallback.update((short) 3);
			}
			return;
		// ConfigFetchTask reports with ID 3. An existing session is reused and started again, and
		// a new one matches the room type.
		case 3:
			if (roomInfo.paramsSet) {
				uiCallback.update((short) 4);
				if (task == null) {
					task = (roomInfo.secure) ? new RoomConnectTask(this,
							roomInfo) : new PresentationSession(this, roomInfo);
				}
				task.start();
			} else {
				uiCallback.update((short) 5);
			}
			return;
		}
	}
}
