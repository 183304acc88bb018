/*
 * Pages through notes for a question or note type. getParams sends type, a style flag, item id,
 * subject, project and page number with the caller-supplied action name, and onStringResponse
 * parses the reply into Note objects. The reply shape depends on status: 0 carries per-type counts
 * plus a note list, 100 carries the note list alone, and any other status leaves notes and
 * questionTypes null. parseNote reuses the style field, so that field changes once a response is
 * parsed.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteListRequest extends ThreadRequest {

	public NoteListRequest(TaskCallback callback, short taskId, int type,
			int itemId, boolean style, int pageNum, String extraParms) {
		super(callback, taskId);

		this.extraParams = extraParms;

		this.type = type;
		this.itemId = itemId;
		this.style = style;
		this.pageNum = pageNum;
		url = TikuApi.NOTE_URL;
	}

	public String message;

	public List<Note> notes;

	/**
	 * 笔记类型
	 */
	private int type;

	/**
	 * 题目ID（item_id）
	 */
	public int itemId;

	/**
	 * 笔记标签：true 时 style 传 0，否则传 1
	 * */
	private boolean style;

	public int status;

	private String extraParams;

	private int pageNum;

	public List<QuestionType> questionTypes;

	@Override
	protected Map<String, String> getParams() {

		Map<String, String> param = new ArrayMap<String, String>();
		param.put("type", "" + type);
		param.put("style", style ? "0" : "1");
		param.put("item_id", "" + itemId);
		param.put("subject_id", User.me().getSubjectId());
		param.put("project_id", User.me().getProjectId());
		param.put("page_num", "" + pageNum);

		// extraParams is passed as the action name for the common parameters.
		TikuApi.putCommonParams(param, extraParams);
		return param;
	}

	/**
	 * 笔记基本信息解析
	 */
	private Note parseNote(JSONObject js) {
		Note note = new Note();
		note.setItemId(js.optInt("item_id"));
		note.setNoteId(js.optInt("note_id"));
		note.setFollows(js.optInt("num"));
		note.setContent(js.optString("content"));
		note.setStudentId(js.optInt("student_id"));
		// style is overwritten here with whether the note belongs to the current student. After
		// parsing, it reflects the last note rather than the constructor argument.
		style = js.optInt("student_id") == User.me().getStudentId();
		note.setMine(style);

		if (style) {
			User user = User.me();
			note.setAvatar(user.getAvatar());
			note.setNickName(user.getNickname());
			// Own notes take avatar and nickname from the local user and are public only when
			// isself is 0. Other users' notes use the reply's img and nickname and are always
			// public.
			note.setPub(js.optInt("isself") == 0);
		} else {
			note.setAvatar(js.optString("img"));
			note.setNickName(js.optString("nickname"));
			note.setPub(true);
		}

		note.setCollected(js.optInt("cai") == 1);
		note.setRegdate(js.optLong("regdate"));

		return note;
	}

	@Override
	protected void onStringResponse(String data) throws JSONException {
		JSONObject js = new JSONObject(data);
		status = js.optInt("status");
		message = js.optString("ret");

		// 解析题型统计和笔记列表
		if (status == 0) {

			notes = new ArrayList<Note>();
			// data is read as a string and parsed again, so it may arrive as a JSON object or as
			// its string form.
			JSONObject joData = new JSONObject(js.optString("data"));
			JSONArray questionTypeJSON = joData.getJSONArray("item_type_num");
			questionTypes = new ArrayList<QuestionType>();
			for (int i = 0; i < questionTypeJSON.length(); i++) {
				JSONObject itemTypeJSon = questionTypeJSON.getJSONObject(i);
				questionTypes.add(new QuestionType(itemTypeJSon
						.optString("name"), itemTypeJSon.optString("num"),
						itemTypeJSon.optInt("type")));
			}

			JSONArray array = joData.getJSONArray("list");
			for (int i = 0, len = array.length(); i < len; i++) {
				JSONObject item = array.getJSONObject(i);
				notes.add(parseNote(item));
			}
		} else if (status == 100) {

			notes = new ArrayList<Note>();
			JSONArray array = js.getJSONArray("data");

			for (int i = 0, len = array.length(); i < len; i++) {
				JSONObject item = array.getJSONObject(i);
				notes.add(parseNote(item));
			}
		}
	}
}
