/*
 * Holds one user answer row, made of a nullable table id, a paper id, a question id and the answer
 * text, which QuestionEntityDao reads and writes.
 */
package com.belrefen.db.daoentity;

/**
 * 题目的用户答案(可根据区别paraer_id来区别试卷)
 */
public class QuestionEntity {
	/** 表id */
	private Long id;
	/** 试卷id */
	private long pdid;
	/**
	 * 题id
	 */
	private long ExamID;

	/** 用户答案 */
	private String userAnswer;
	/**
	 * 题目
	 */
	private String title;

	public QuestionEntity() {
		super();
	}

	/**
	 * A null id means the row has no key yet; inserting it lets SQLite pick one, which
	 * updateKeyAfterInsert copies back.
	 */
	public QuestionEntity(Long id, long pdid, long examID, String userAnswer) {
		super();
		this.id = id;
		this.pdid = pdid;
		ExamID = examID;
		this.userAnswer = userAnswer;
	}

	public long getExamID() {
		return ExamID;
	}

	public Long getId() {
		return id;
	}

	public long getPdid() {
		return pdid;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setExamID(long examID) {
		ExamID = examID;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPdid(long pdid) {
		this.pdid = pdid;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

}
