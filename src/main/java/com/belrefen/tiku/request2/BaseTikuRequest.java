/*
 * Parses a paper-attempt response into public fields and a two-level question list, and makes that
 * attempt the shared current one. parseData reads pdid, title and time_limit and builds the
 * questions through parseQuestions. It then writes paperId and countDownTime into the TikuState
 * singleton, which later requests such as QuestionLoadTask read when sending answers.
 * parseQuestions is static so other requests reuse the same question parsing, and subclasses
 * supply the address and parameters.
 */
package com.belrefen.tiku.request2;

import android.text.TextUtils;

import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback2.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A request that answers a paper attempt: its id (pdid), title, time limit and questions with the
 * student's answers so far. Sub-questions (pid) are attached to their parent. The attempt becomes
 * the current paper: TikuState's paperId, which answers are kept and sent under, and its countdown.
 */
public abstract class BaseTikuRequest extends StatusRetTask {

	public List<Question> questions;
	/** the attempt (pdid) the server answered with */
	public int resultFlags;
	public String title;
	/** seconds; 0 for no limit */
	public int timeLimit;

	public BaseTikuRequest(TaskCallback callback, short taskId) {
		super(callback, taskId);
	}

	/** Sends at once. */
	protected void init() {
		disableDelay();
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject js = new JSONObject(data);
		resultFlags = js.optInt("pdid");
		title = js.optString("title");
		timeLimit = js.optInt("time_limit");
		questions = parseQuestions(js.optJSONArray("questions"));
		// Written only after every field has parsed, so a JSONException earlier leaves TikuState's
		// paperId and countdown as they were.
		TikuState.getInstance().paperId = resultFlags;
		TikuState.getInstance().countDownTime = timeLimit;
	}

	/**
	 * Two passes: the first keeps top-level questions (pid 0) in order and sets sub-questions
	 * aside, and the second attaches each sub-question to the parent whose item id equals its pid.
	 * A null array gives an empty list.
	 */
	static List<Question> parseQuestions(JSONArray array) {
		List<Question> list = new ArrayList<Question>();
		List<Question> sons = new ArrayList<Question>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			int type = item.optInt("type");
			if (!HtmlCache.isValidQuestionType(type)) {
				continue;
			}
			Question q = new Question();
			q.setItemId(item.optInt("item_id"));
			q.setType(type);
			q.setCorrectRate(item.optString("correctRate"));
			q.setPid(item.optInt("pid"));
			q.setPartnum(item.optInt("partnum"));
			q.setCorrectAnswer(item.optString("correct_answer"));
			String answer = item.optString("userAnswer");
			// optString gives the text "null" for a JSON null, so that text and an empty string
			// both count as unanswered.
			if (!TextUtils.isEmpty(answer) && !"null".equalsIgnoreCase(answer)) {
				q.setUserAnswer(answer);
				q.setShowAnswer(true);
				q.setHistory(true);
			}
			q.setIsTrue(item.optInt("istrue"));
			q.setFavor(2 == item.optInt("is_favorite"));
			q.setNoteNum(item.optInt("notenum"));
			q.parseTags(item.optJSONArray("knowledge_point_tag"));
			if (q.getPid() == 0) {
				// indexInList is the position among kept top-level questions: with items A, a
				// skipped type, then B, A gets 0 and B gets 1.
				q.setIndexInList(list.size());
				list.add(q);
			} else {
				sons.add(q);
			}
		}
		// Because this runs after the whole loop, a sub-question listed before its parent is still
		// attached. One whose parent was skipped or absent is dropped, and an attached one takes
		// its parent's tags in place of its own.
		for (Question son : sons) {
			for (Question q : list) {
				if (q.getItemId() == son.getPid()) {
					son.setTags(q.getTags());
					q.addSon(son);
				}
			}
		}
		return list;
	}
}
