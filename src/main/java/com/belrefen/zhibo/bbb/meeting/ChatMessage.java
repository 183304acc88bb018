/*
 * Holds one chat message and turns it into the fields sent over the wire. toMap wraps the text and
 * any face sprites in an <rtf> markup string and puts it into an insertion-ordered map, along with
 * the sender, recipient, time and style fields. The constructor fills the recipient and style
 * fields with fixed defaults, which callers can overwrite through the public fields. formatTime
 * and getChannel read the stored time and message text.
 */
package com.belrefen.zhibo.bbb.meeting;

import com.belrefen.zhibo.player.face.FaceSprite;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 聊天数据
 */
public final class ChatMessage {
	/**
	 * Index 0 is compared against for public chats and index 2 for question chats inside toMap.
	 */
	public static final String[] CHAT_TYPES = { "PUBLIC_CHAT", "PRIVATE_CHAT",
			"QUESTION_CHAT" };

	public String message;
	public String chatType;
	public String fromUserId;
	public String fromUsername;
	public String fromUserRole;
	private String time;
	public int timezoneOffset;
	public String lang;
	public String color;
	public String toUsername;
	public String toUserId;

	public List<FaceSprite> sprites;

	private final String commandPath = "./command";

	public ChatMessage(String message, String fromUserId, String chatType,
			String fromUsername, String fromUserRole, String time) {
		toUserId = "public_chat_userid";
		toUsername = "public_chat_username";
		color = "0x000000";
		timezoneOffset = -480;
		lang = "zh";

		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat("HH:mm:ss");
		}
		this.message = message;
		this.fromUserId = fromUserId;
		this.chatType = chatType;
		this.fromUsername = fromUsername;
		this.fromUserRole = fromUserRole;
		this.time = time;
	}

	@Override
	public final String toString() {
		return null;
	}

	public LinkedHashMap<String, String> toMap() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String rtf = "<rtf>\n<text>";
		String sprite = "";
		if (sprites != null) {
			sprite = "";
			rtf += "· ";
			// For question chats, each sprite's index is raised by 4 on the FaceSprite object
			// itself before its text is appended, so the shared sprite objects are changed.
			for (int i = 0; i < sprites.size(); i++) {
				FaceSprite s = sprites.get(i);
				if (chatType.equals(CHAT_TYPES[2])) {
					s.setIndex(s.getIndex() + 4);
				}
				sprite += s.toString();
			}
		}
		// Public chats get no prefix and question chats get an escaped blue 【提问】 label before the
		// text; any other type also gets no prefix.
		if (chatType.equals(CHAT_TYPES[0])) {
		} else if (chatType.equals(CHAT_TYPES[2])) {
			rtf += "&lt;font color='#0000FF'&gt;【提问】&lt;/font&gt;";
		}
		String msg = rtf + message + "</text>\n";
		// A null sprite list gives an empty <sprites/> element, while a list, even an empty one,
		// gives an open/close pair holding each sprite's toString output.
		if (sprites == null) {
			msg += "<sprites/>\n";
		} else {
			msg += "<sprites>\n" + sprite + "</sprites>\n";
		}
		msg += "</rtf>";
		map.put("message", msg);
		map.put("chatType", chatType);
		map.put("fromUserID", fromUserId);
		map.put("fromUsername", fromUsername);
		map.put("fromTimezoneOffset", timezoneOffset + "");
		map.put("toUsername", toUsername);
		map.put("fromUserRole", fromUserRole);
		map.put("toUserID", toUserId);
		map.put("fromLang", lang);
		map.put("fromTime", time);
		map.put("fromColor", color);
		return map;
	}

	private SimpleDateFormat timeFormat;

	/**
	 * The time is read as epoch milliseconds and shown as HH:mm:ss in the default time zone. A
	 * value such as "1.5E12" fails Long.parseLong, is retried as a double and truncated. Anything
	 * unparsable, including null, gives an empty string.
	 */
	public final String formatTime() {
		try {
			long t = Long.parseLong(time);
			return timeFormat.format(t);
		} catch (Exception e) {
			try {
				long t = (long) Double.parseDouble(time);
				return timeFormat.format(t);
			} catch (Exception e1) {
			}
		}
		return "";
	}

	/**
	 * Returns the text between the first and second underscore, so "ch_7_x" gives "7". A message
	 * with no underscore throws ArrayIndexOutOfBoundsException, and a null message throws
	 * NullPointerException.
	 */
	public final String getChannel() {
		String str = (this.message);
		return str.split("_")[1];
	}
}
