/*
 * Only getters exist; histories stays null and logid 0 until the private fields are filled.
 */
package com.belrefen.tiku.model;

import java.util.List;

/**
 * The attempts (logs) of one paper.
 */
public class ExamHistory {
	private List<History> histories;

	public List<History> getHistories() {
		return histories;
	}

	public static class History {
		private int logid;

		public int getLogid() {
			return logid;
		}
	}
}
