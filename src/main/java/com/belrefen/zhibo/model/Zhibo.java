/*
 * Holds one live session or series lesson parsed from a server JSON object, and maps its server
 * room status to the states the list screens show. parse fills the fields from one object. When a
 * seriesList array is present and a list is passed, parseSeriesZhibo appends one child instance
 * per lesson and moves the top-flagged one to the front. roomState is the value everything else
 * reads: hasOrder, isEnd, getPlayState and getStateInList translate it, while changeOrderState and
 * changePlayState update it. The time helpers format startTime and endTime, and getNewStartTime
 * caches a label array in a static field shared by all instances.
 */
package com.belrefen.zhibo.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.common.util.TimeUtils;
import com.belrefen.zhibo.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Zhibo {

	/**
	 * Values of type, read from the isnewlive field in parse; only TYPE_BBB08 changes parsing, by
	 * also reading the live password, salt and config fields.
	 */
	public static final int TYPE_ZHANSHI = 0;
	public static final int TYPE_BBB08 = 1;
	public static final int TYPE_BBB09 = 2;
	public static final int TYPE_COURSE = 3;
	public static final int TYPE_ALL_LIVE = 4;

	/**
	 * Display states returned by getPlayState and getStateInList; neither mapping shown here ever
	 * returns LISTSTATE_IN15S.
	 */
	public static final int LISTSTATE_IN15S = 0;
	public static final int LISTSTATE_OUT15S = 1;
	public static final int LISTSTATE_PLAYING = 2;
	public static final int LISTSTATE_REPLAY = 3;
	public static final int LISTSTATE_END = 4;

	/**
	 * Server room status codes held in roomState, read from nowStatus or series_status; each
	 * booked/unbooked pair differs only in whether the user has an order.
	 */
	public static final int INFIFTEEN_NOT_ORDER = 1;
	public static final int INFIFTEEN_HAS_ORDER = 2;
	public static final int PLAYING = 3;
	public static final int END_REPLAY = 4;
	public static final int END = 5;
	public static final int OUTFIFTEEN_HAS_ORDER = 6;
	public static final int OUTFIFTEEN_NOT_ORDER = 7;

	/**
	 * Live id from liveId; parseSeriesZhibo copies it into every child, so all lessons of a series
	 * carry the parent's id.
	 */
	public long id = 0;
	public int type;
	public boolean isTop;
	public boolean isSeries;
	public int ret;
	public String title;
	public int indexInList;
	public int state;
	public String subject;
	public int courseId;
	public String seriesName;
	public String tName;
	public String projectName;
	public String subjectName;
	public boolean isZhanshi;
	public String imgUrl;
	public String desc;
	public int roomState;
	public int countBespeak;
	public int countInlive;

	public boolean isNewVideo;
	/**
	 * Stays -1 unless a sewise object was parsed, so -1 marks a session without sewise data.
	 */
	private int encyptType = -1;
	private String sourceId;

	public long startTime;
	public long endTime;
	public int isPlayback;
	public double price;
	public String vid;
	public String localUrl;
	public String project;
	public long recoderId;
	public boolean isBuy;
	public String projectId;
	public String subjectId;
	public String summary;
	public boolean isShowTips;
	public String liveConfirm;
	public String livePwd;
	public String liveSalt;
	public String liveConfig;
	public String livePPT;
	public boolean isDownload;
	public String teacherPicUrl;
	public boolean haveTeacherPhoto;
	public boolean isSelected;
	public int roomGenessId;
	public boolean isNeedPay;
	private String isBig;
	public int seriesId;
	public String videoID;
	public String studentID;
	public String nickname;
	/**
	 * Static cache of the zb_start_data labels, loaded from the first Context passed to
	 * getNewStartTime and shared by all instances.
	 */
	private static String[] startData;

	public final boolean hasOrder() {
		return roomState == INFIFTEEN_HAS_ORDER
				|| roomState == OUTFIFTEEN_HAS_ORDER;
	}

	public final boolean isEnd() {
		return roomState == END_REPLAY || roomState == END;
	}

	public final void changePlayState() {
		this.roomState = PLAYING;
	}

	/**
	 * Only flips between the booked and unbooked code inside the same pair; PLAYING, END_REPLAY,
	 * END and unknown codes are left unchanged. Example: OUTFIFTEEN_NOT_ORDER with true becomes
	 * OUTFIFTEEN_HAS_ORDER, while PLAYING with true stays PLAYING.
	 */
	public final void changeOrderState(boolean hasOrder) {
		switch (this.roomState) {
		case INFIFTEEN_NOT_ORDER:
			if (hasOrder) {
				this.roomState = INFIFTEEN_HAS_ORDER;
			}
			return;
		case INFIFTEEN_HAS_ORDER:
			if (!hasOrder) {
				this.roomState = INFIFTEEN_NOT_ORDER;
			}
			return;
		case OUTFIFTEEN_HAS_ORDER:
			if (!hasOrder) {
				this.roomState = OUTFIFTEEN_NOT_ORDER;
			}
			return;
		case OUTFIFTEEN_NOT_ORDER:
			if (hasOrder) {
				this.roomState = OUTFIFTEEN_HAS_ORDER;
			}
			return;

		}
	}

	/**
	 * Coarser than getStateInList: END and END_REPLAY both give LISTSTATE_REPLAY, and every other
	 * non-playing code gives LISTSTATE_OUT15S.
	 */
	public final int getPlayState() {
		switch (this.roomState) {
		case PLAYING:
			return LISTSTATE_PLAYING;
		case END_REPLAY:
		case END:
			return LISTSTATE_REPLAY;
		default:
			return LISTSTATE_OUT15S;
		}

	}


	/**
	 * Unlike getPlayState, END keeps its own LISTSTATE_END, so the list can tell sessions without
	 * replay apart from replayable ones.
	 */
	public final int getStateInList() {
		switch (this.roomState) {
		case PLAYING:
			return LISTSTATE_PLAYING;
		case END_REPLAY:
			return LISTSTATE_REPLAY;
		case END:
			return LISTSTATE_END;
		case OUTFIFTEEN_NOT_ORDER:
		case OUTFIFTEEN_HAS_ORDER:
		default:
			return LISTSTATE_OUT15S;
		}
	}

	public final String getDurTime() {
		String time =TimeUtils.formatLocalDate(startTime);
		return time;
	}

	// 新直播列表开始时间处理
	public final String getNewStartTime(Context context) {
		// The length check also reloads if an empty array was cached.
		if (startData == null || startData.length < 1) {
			startData = context.getResources().getStringArray(R.array.zb_start_data);
		}
		// startTime is in seconds here, hence the multiplication; both sides are compared as
		// formatted day strings, so only the calendar day matters.
		String starTime = TimeUtils.formatDotDate(startTime * 1000L);

		if (starTime.equals(TimeUtils.formatDotDate(System.currentTimeMillis()))) {
			return startData[0];
		}
		// 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in int; a start on tomorrow's date gets
		// the second label, and anything else the full local date.
		if (starTime.equals(TimeUtils.formatDotDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000))) {
			return startData[1];
		}
		return TimeUtils.formatLocalMillis(startTime * 1000L);
	}

	// 新直播列表播出时长处理
	public final String getNewDurTime() {
		String time = TimeUtils.formatDateWithPattern(startTime, "yyyy.MM.dd\u3000HH:mm") + "-" + TimeUtils.formatLocalTime(endTime);
		return time;
	}

	public boolean isBackPlay() {
		return isPlayback == 1;
	}

	public Zhibo() {
	}

	/**
	 * Parses without a series list; any exception, including a non-numeric isnewlive, is caught,
	 * leaving only the fields set before the failure.
	 */
	public Zhibo(JSONObject obj) {
		try {
			parse(obj, null);
		} catch (Exception e) {
		}
	}

	/***
	 * 解析单个直播或者系列课，
	 */
	public void parse(JSONObject jsonObject, List<Zhibo> list) throws JSONException {
		// Every field is reassigned from JSON on each call except price and the sewise fields,
		// which keep earlier values when their keys are missing or null.
		id = jsonObject.optLong("liveId");
		String newLiveFlag = jsonObject.optString("isnewlive", String.valueOf(0));
		// Defaults to "0", giving TYPE_ZHANSHI; a non-numeric value throws NumberFormatException
		// out of parse.
		type = Integer.parseInt(newLiveFlag);
		projectName = jsonObject.optString("projectName");
		subjectName = jsonObject.optString("subjectName");
		// Turns the literal text "null" into a real null, so callers can test for absence.
		if(subjectName != null && subjectName.equals("null")){
			subjectName = null;
		}
		title = jsonObject.optString("title");

		// seriesName falls back to the title unless lessons were added to a non-empty list; id is
		// read before this call because parseSeriesZhibo copies it.
		if (!jsonObject.isNull("seriesList")) {
			if (null != list) {
				parseSeriesZhibo(jsonObject, list);

				if (0 == list.size()) {
					seriesName = title;
				}
			} else {
				seriesName = title;
			}
		} else {
			seriesName = title;
		}

		tName = jsonObject.optString("teacherName");
		imgUrl = jsonObject.optString("imgUrl");
		roomState = jsonObject.optInt("nowStatus");
		countBespeak = jsonObject.optInt("countBespeak");
		countInlive = jsonObject.optInt("countInlive");
		startTime = jsonObject.optLong("startTime");

		endTime = jsonObject.optLong("endTime");
		isPlayback = jsonObject.optInt("isPlayback");
		if(!jsonObject.isNull("price"))
		{
			price = jsonObject.optDouble("price");
		}

		vid = jsonObject.optString("vid");
		projectId = jsonObject.optString("project_id");
		subjectId = jsonObject.optString("subject_id");
		if (1 == jsonObject.optInt("isBuy")) {
			isBuy = true;
		} else {
			isBuy = false;
		}
		if (1 == jsonObject.optInt("isseries")) {
			isSeries = true;
		} else {
			isSeries = false;
		}

		if (1 == jsonObject.optInt("isNeedPay")) {
			isNeedPay = true;
		} else {
			isNeedPay = false;
		}

		summary = jsonObject.optString("summary");

		if (type == TYPE_BBB08) { // 08大班解析密码、盐值等信息
			livePwd = jsonObject.optString("livePwd");
			liveSalt = jsonObject.optString("liveSalt");
			liveConfirm = jsonObject.optString("liveConfirm");
			liveConfig = jsonObject.optString("liveConfig");
			livePPT = jsonObject.optString("livePPT");
		}

		isNewVideo = false;
		// getJSONObject throws JSONException if sewise is present but not an object. An empty vid
		// falls back to sourceid, and isNewVideo marks sessions that came with this block.
		if (!jsonObject.isNull("sewise")) {
			JSONObject obj = jsonObject.getJSONObject("sewise");
			encyptType = obj.optInt("enctype");
			sourceId = obj.optString("sourceid");
			vid = TextUtils.isEmpty(vid) ? sourceId : vid;
			isNewVideo = true;
		}
		isBig = jsonObject.optString("isBig");

		// A finished session with no usable vid is treated as ended without replay; this must run
		// after vid has had its sourceid fallback.
		if (roomState == END_REPLAY && (vid == null || vid.trim().length() <= 0)) {
			roomState = END;
		}
		teacherPicUrl = jsonObject.optString("teacherPic");
		roomGenessId = jsonObject.optInt("gensee_room_id");
	}

	/***
	 * 解析系列课列表
	 */
	public void parseSeriesZhibo(JSONObject mainObj, List<Zhibo> list) throws JSONException {
		// A missing or non-array seriesList gives null and nothing is added.
		JSONArray arr = mainObj.optJSONArray("seriesList");
		Zhibo topSeries = null; // 临时变量保存到顶部系列课程
		if (null != arr) {
			int itemIndex = 0;
			while ((arr.length() > 0) && (itemIndex < arr.length())) {
				JSONObject item = arr.getJSONObject(itemIndex);
				Zhibo zhibo = new Zhibo();
				zhibo.id = id;
				// recoderId and seriesId both come from series_id, as long and as int.
				zhibo.recoderId = item.optLong("series_id");

				zhibo.imgUrl = imgUrl; // 从父类获取的图标信息

				zhibo.title = item.optString("series_title");
				zhibo.seriesId = item.optInt("series_id");
				zhibo.seriesName = item.optString("series_title");
				zhibo.setRoomState(item.optInt("series_status"));
				zhibo.vid = item.optString("series_vid");
				zhibo.startTime = item.optLong("series_starttime");
				zhibo.endTime = item.optLong("series_endtime");
				zhibo.isTop = item.optInt("series_top") == 1;

				if (!item.isNull("sewise")) {
					JSONObject obj = item.getJSONObject("sewise");
					zhibo.encyptType = obj.optInt("enctype");
					zhibo.sourceId = obj.optString("sourceid");
					zhibo.vid = TextUtils.isEmpty(zhibo.vid) ? zhibo.sourceId : zhibo.vid;
				}

				// The pre-increment makes positions 1-based and also advances the loop; a top item
				// keeps the index of its JSON position even after it is moved.
				zhibo.indexInList = ++itemIndex;// 系列课设置展示的Position id

				// If several items are flagged top, the last one wins.
				if (zhibo.isTop) {
					topSeries = zhibo;
				}

				zhibo.roomGenessId = item.optInt("gensee_room_id");

				list.add(zhibo);

			}

			// Zhibo does not override equals, so remove matches this exact instance. Example:
			// items A, B (top), C give [B, A, C] with indexInList 2, 1, 3; entries already in list
			// also shift back by one.
			if (null != topSeries) {
				// 如果有Top的系列课，则将其放在第一位
				list.remove(topSeries);
				list.add(0, topSeries);
			}

		}

	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public int getEncyptType() {
		return encyptType;
	}

	public void setEncyptType(int encyptType) {
		this.encyptType = encyptType;
	}

	public String getIsBig() {
		return isBig;
	}

	public int getRoomState() {
		return roomState;
	}

	public void setRoomState(int roomState) {
		this.roomState = roomState;
	}
}
