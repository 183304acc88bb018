/*
 * Keeps the state of one meeting session: the join parameters, user and server details, cookies,
 * received chat messages and the current presentation. setParams must be called before getParam,
 * updateThumbnailPath or buildUrl, since these index the params array, with meetingID at 2 and
 * room at 9 following PARAM_KEYS. openPresentation creates the Presentation lazily.
 * updateThumbnailPath then derives its thumbnail URL and local .ppt path from basePath, the
 * meeting and the room, and deleteSlides removes cached .ppt files from folder.
 */
package com.belrefen.zhibo.bbb.meeting;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * bbb 数据。
 */
public final class MeetingConfig {
	public List<ChatMessage> messages;
	public ArrayList<Cookie> cookies;

	public static final String[] PARAM_KEYS = { "fullname", "confname",
			"meetingID", "externMeetingID", "externUserID", "internalUserID",
			"conference", "voicebridge", "role", "room", "authToken" };

	public static final String[] MODULE_KEYS = { "PhoneModule", "uri",
			"VideoconfModule", "uri_r", "PresentModule", "uri_new" };

	public String userName;
	public String confName;
	public String meetingId;
	public String externMeetingId;
	public String externUserId;
	public String internalUserId;

	/** 本地缓存目录 */
	public String folder;

	public String basePath;
	public String serverUrl;

	public Presentation presentation;

	public boolean connected;

	public String scheme;
	public String hostName;
	public boolean secure;
	/** 调用 setParams 后为 true */
	public boolean paramsSet = false;

	/**
	 * 0: fullname<br>
	 * 1: confname<br>
	 * 2: meetingID<br>
	 * 3: externMeetingID<br>
	 * 4: externUserID<br>
	 * 5: internalUserID<br>
	 * 6: conference<br>
	 * 7: voicebridge<br>
	 * 8: role<br>
	 * 9: room<br>
	 * 10: authToken
	 */
	private String[] params;

	/**
	 * 0: PhoneModule<br>
	 * 1: uri<br>
	 * 2: VideoconfModule<br>
	 * 3: uri_r<br>
	 * 4: PresentModule<br>
	 * 5: uri_new
	 */
	private String[] paramNames;

	public MeetingConfig() {
		this.messages = new ArrayList<ChatMessage>();
		this.paramsSet = false;
	}

	public final void setParams(String[] params) {
		this.paramsSet = true;
		this.params = params;
	}

	/**
	 * Indexes the array given to setParams and throws NullPointerException if setParams was never
	 * called.
	 */
	public final String getParam(int id) {
		return this.params[id];
	}

	public final String getParamName(int id) {
		return this.paramNames[id];
	}

	/**
	 * URL-encodes userName as UTF-8, so a space becomes '+'. On any failure, such as a null name,
	 * the raw userName is returned instead.
	 */
	public final String encodedName() {
		try {
			return URLEncoder.encode(this.userName, "UTF-8");
		} catch (Exception e) {
		}
		return userName;
	}

	public final void clearMessages() {
		if (this.messages.size() > 0) {
			this.messages.clear();
		}
	}

	public final void setParamNames(String[] params) {
		this.paramNames = params;
	}

	/**
	 * folder is copied only when the Presentation is first created, so later changes to folder do
	 * not reach it.
	 */
	public final void openPresentation(String filePath, int pageNum) {
		if (this.presentation == null) {
			this.presentation = new Presentation();
			this.presentation.folder = this.folder;
		}
		this.presentation.setPage(filePath, pageNum);
	}

	public final void updateThumbnailPath() {
		if (this.presentation != null) {
			// The thumbnail base is basePath + meetingID + "/" + room + "/". The .ppt path is
			// updated after it because that path hashes the thumbnail URL.
			String meetingID = (String) getParam(2);
			String roomID = (String) getParam(9);
			this.presentation.buildThumbnailUrl(this.basePath + meetingID
					+ "/" + roomID + "/");
			this.presentation.updatePptPath();
		}
	}

	public final void deleteSlides() {
		File dir = new File(this.folder);

		// A missing or unlistable folder makes listFiles return null and the method does nothing.
		// Only files whose trimmed, lower-cased name ends in ".ppt" are deleted.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				String name = files[i].getName();
				if (name.trim().toLowerCase().endsWith(".ppt")) {
					File file = new File(this.folder + "/" + name);
					if (file.isFile() && file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Appends "/" + meetingID to serverUrl. When scheme is set, ":" + scheme is inserted after the
	 * host unless a colon already sits between index 13 and the next '/'.
	 */
	public final String buildUrl() {
		StringBuilder sb = new StringBuilder();
		String base = serverUrl;
		if (scheme != null) {
			// 地址中尚无端口时，在主机名后插入 ":" + scheme
			int modindex = base.indexOf('/', 13);
			int coloIndex = base.indexOf(':', 13);
			if (coloIndex <= 0 || coloIndex >= modindex) {
				sb.append(base.substring(0, modindex));
				sb.append(':');
				sb.append(scheme);
				sb.append(base.substring(modindex));
			} else {
				sb.append(base);
			}

		} else {
			sb.append(base);
		}
		sb.append('/').append((String) getParam(2));
		return sb.toString();
	}
}
