/*
 * Subject model with an id, a name, an availability flag and a selection flag; list builds
 * instances from a JSON array, and getSelected finds one by id.
 */
package com.belrefen.account.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subject {

	private String name;

	private int id;

	private boolean canUse;

	private boolean isSelected;

	public Subject() {
		super();
	}

	public Subject(int id, String name) {
		super();
		this.id = id;
		this.name = name;
		// Subjects built this way start unavailable until setCanUse is called.
		canUse = false;
	}

	/**
	 * Linear scan that returns the first subject whose id matches; a null list or no match gives
	 * null.
	 */
	public static Subject getSelected(List<Subject> subjects, int subjectId) {

		if (subjects != null) {

			int length = subjects.size();
			Subject subject = null;

			for (int i = 0; i < length; i++) {

				subject = subjects.get(i);
				if (subject.getId() == subjectId) {
					return subject;
				}
			}
		}

		return null;
	}

	public static List<Subject> list(String json) {
		List<Subject> retList = new ArrayList<Subject>();
		// Any JSONException, such as malformed text or an array element that is not an object,
		// makes the whole call return null rather than a partial list.
		try {

			JSONArray jarr = new JSONArray(json);

			int len = jarr.length();
			JSONObject jobj = null;
			Subject subject = null;

			for (int i = 0; i < len; i++) {

				jobj = jarr.getJSONObject(i);

				subject = new Subject();

				// A missing "subject_id" becomes 0 and a missing name becomes an empty string.
				subject.setId(jobj.optInt("subject_id"));

				subject.setName(jobj.optString("subject_name"));

				// Only the exact string "y" marks a subject usable; "Y", "yes" or a missing key
				// give false.
				subject.setCanUse(("y".equals(jobj.optString("can_use"))));

				retList.add(subject);
			}

		} catch (JSONException e) {

			return null;
		}

		return retList;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isCanUse() {
		return canUse;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
