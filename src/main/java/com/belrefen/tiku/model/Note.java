/*
 * Plain holder of one note, with a getter and setter per field. QuestionNoteListFragment checks
 * isMine on the first listed note to choose edit or add, and replaces content when an edited note
 * comes back.
 */
package com.belrefen.tiku.model;

/**
 * A note on a question: the author's, or one the student follows (collected).
 */
public class Note {
	private int itemId;
	private int noteId;
	private int follows;
	private String content;
	private int studentId;
	/**
	 * Checked by the note list only on its first entry.
	 */
	private boolean mine;
	private String avatar;
	private String nickName;
	private boolean pub;
	private boolean collected;
	private long regdate;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getNoteId() {
		return noteId;
	}

	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}

	public String getContent() {
		return content;
	}

	/**
	 * onResume copies the returned text in through this setter and then refreshes the adapter, so
	 * the note object on screen is changed in place.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean isPub() {
		return pub;
	}

	public void setPub(boolean pub) {
		this.pub = pub;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public long getRegdate() {
		return regdate;
	}

	public void setRegdate(long regdate) {
		this.regdate = regdate;
	}
}
