/*
 * Builds the fixed list of question categories, each with a display name, a count string read from
 * JSON and the integer type code that Question uses. The four entries come in a fixed order, and
 * their color is 0 unless it is set later.
 */
package com.belrefen.tiku.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionType {

	private int color;

	private String name;

	private String num;

	private int type;


	public QuestionType() {
		super();
	}

	public QuestionType(String name, String num, int type) {
		this(name, num, 0, type);
	}

	public QuestionType(String name, String num, int color, int type) {
		super();
		this.name = name;
		this.num = num;
		this.color = color;
		this.type = type;
	}
	
	/**
	 * Each entry reads its count from its own key ("radio", "multi", "judge", "comprehensive") as
	 * a string; a missing key gives "". Type 4 is not among the entries; the last entry uses type
	 * 5.
	 */
	public static List<QuestionType> parse(JSONObject json) {
		List<QuestionType> list = new ArrayList<QuestionType>();
		list.add(new QuestionType("单选题", json.optString("radio"), 1));
		list.add(new QuestionType("多选题", json.optString("multi"), 2));
		list.add(new QuestionType("判断题", json.optString("judge"), 3));
		list.add(new QuestionType("不定项", json.optString("comprehensive"), 5));
		return list;
	}

	public int getColor() {
		return color;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public int getType() {
		return type;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setType(int type) {
		this.type = type;
	}
}
