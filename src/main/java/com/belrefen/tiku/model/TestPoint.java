/*
 * Holds one chapter or sub-chapter of test points, built from a JSON object or filled in through
 * setters. The JSON constructor reads each scalar field with optInt/optString, so a missing key
 * becomes 0 or an empty string. It then recurses into the "son_chapter" array to build the child
 * entries. Each child is marked as a section, takes its parent's name and total, and gets a
 * 1-based position, while the parent keeps isSection 0. chapterIndex and chapterPosition are never
 * read from JSON and are only set by callers through their setters.
 */
package com.belrefen.tiku.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 考点章节实体 */
public class TestPoint {
	private int id;
	private String name;
	private String summary;
	private int rank;
	private int projectId;
	private int subjectId;
	private int studentKnow;
	private String summaryUrl;
	private int weight;
	private String mShareUrl;// 考点分享链接
	private String chapterName; // 大章节名称
	private int chapterIndex; // 在大章节中的顺序
	private int sectionPosition;// 章节列表中位置
	private int mChapterId;
	// 配合分组header使用
	private int chapterPosition;// 大章节的索引位置
	private int isSection;// 0为大章节,1为其下的小章节(此字段用于分组使用)
	private int known;// 即知的
	private int all;// 总共的
	private List<TestPoint> childTestPointList;// 考点子集合
	public static final int TYPE_YET_KONW = 1;
	/**
	 * Leaves every field at its Java default: 0 for the ints, and null for the strings and the
	 * child list.
	 */
	public TestPoint(){} 
	public TestPoint(JSONObject job) {
		id = job.optInt("id");
		name = job.optString("name");
		summary = job.optString("summary");
		rank = job.optInt("rank");
		projectId = job.optInt("project_id");
		subjectId = job.optInt("subject_id");
		studentKnow = job.optInt("student_know");
		summaryUrl = job.optString("summary_url");
		mShareUrl = job.optString("share_url");
		mChapterId=job.optInt("chapter_id");
		known= job.optInt("known");
		all=job.optInt("all");
		weight  = job.optInt("weight");
		isSection=0;
		// childTestPointList stays null when "son_chapter" is absent or empty, so callers of
		// getChildTestPointList must check for null.
		JSONArray jsonArr = job.optJSONArray("son_chapter");
		if(null != jsonArr && jsonArr.length()>0){
			childTestPointList = new ArrayList<TestPoint>();
			for(int i=0;i<jsonArr.length();i++) {
				JSONObject jsonObj = jsonArr.optJSONObject(i);
				// Elements that are not JSON objects are skipped, but i still advances. With [obj,
				// null, obj], the two children get sectionPosition 1 and 3.
				if(null != jsonObj) {
					TestPoint t = new TestPoint(jsonObj);
					//将大章节信息补齐
					t.setAll(all);
					t.setChapterName(name);
					t.setSectionPosition(i+1);
					t.setIsSection(1);
					childTestPointList.add(t);
				}
			}
		}
	}
	public int getAll() {
		return all;
	}

	public int getChapterId() {
		return mChapterId;
	}
	public int getChapterIndex() {
		return chapterIndex;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getChapterPosition() {
		return chapterPosition;
	}

	public List<TestPoint> getChildTestPointList() {
		return childTestPointList;
	}

	
	public int getId() {
		return id;
	}
	public int getIsSection() {
		return isSection;
	}
	public int getKnown() {
		return known;
	}
	
	public String getName() {
		return name;
	}

	public int getProjectId() {
		return projectId;
	}

	public int getRank() {
		return rank;
	}

	public int getSectionPosition() {
		return sectionPosition;
	}


	public int getStudentKnow() {
		return studentKnow;
	}
	
	public int getSubjectId() {
		return subjectId;
	}

	public String getSummary() {
		return summary;
	}

	public String getSummaryUrl() {
		return summaryUrl;
	}
	
	
	public int getWeight() {
		return weight;
	}
	public String getmShareUrl() {
		return mShareUrl;
	}
	public void setAll(int all) {
		this.all = all;
	}
	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}
	
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public void setChapterPosition(int chapterPosition) {
		this.chapterPosition = chapterPosition;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsSection(int isSection) {
		this.isSection = isSection;
	}
	public void setKnown(int known) {
		this.known = known;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSectionPosition(int sectionPosition) {
		this.sectionPosition = sectionPosition;
	}

	public void setStudentKnow(int studentKnow) {
		this.studentKnow = studentKnow;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setSummaryUrl(String summaryUrl) {
		this.summaryUrl = summaryUrl;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
}
