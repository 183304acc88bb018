/*
 * Built either from list JSON or field by field by MockPaperLauncher from a syllabus item;
 * stuStatus starts at 999 in both cases.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * A paper of the mock-exam and past-paper lists with the student's state on it.
 * stuStatus: 999 not started, 0 started and not submitted, 1 submitted.
 */
public class MockPaper {
	public int paperId;
	/** the student's attempt (paper data id) */
	public int pdId;
	public int pdlid;
	public String paperTitle;
	public int stuStatus = 999;
	public int etype;
	public int stuScore;
	public int peopleTotal;
	public String avgScore;

	public MockPaper() {
	}

	public MockPaper(JSONObject js) {
		paperId = js.optInt("paper_id");
		pdId = js.optInt("pdid");
		pdlid = js.optInt("pdlid");
		paperTitle = js.optString("title");
		// A missing stuStatus defaults to 999, so MockPaperLauncher requests the paper's
		// questions.
		stuStatus = js.optInt("stuStatus", 999);
		etype = js.optInt("etype");
		stuScore = js.optInt("score");
		peopleTotal = js.optInt("people_num");
		// Kept as text, with "0" when avg_score is absent.
		avgScore = js.optString("avg_score", "0");
	}
}
