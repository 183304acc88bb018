/*
 * A serializable tree node for a record or outline list, with ids, a title, counts, a level and a
 * parent id. Children are added through addChild or replaced through setChildren. The hasChildren
 * and isExpand flags are set only by their setters and are not updated when children change, so
 * callers keep them in step with the children list.
 */
package com.belrefen.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordItem implements Serializable {
	private static final long serialVersionUID = -3748549925749389486L;
	private List<RecordItem> children;
	private int count;
	private int id;
	private String title;
	private boolean hasChildren;
	private boolean isExpand;
	private int icid;
	private int level;
	private int num;
	private int pid;
	private int knowledgeId;

	/**
	 * Null items are ignored, and the children list is created on first add, so getChildren
	 * returns null until a child exists.
	 */
	public void addChild(RecordItem item) {
		if (null == item) {
			return;
		}
		if (null == children) {
			children = new ArrayList<RecordItem>();
		}
		children.add(item);
	}

	public List<RecordItem> getChildren() {
		return children;
	}

	public int getCount() {
		return count;
	}

	public int getIcid() {
		return icid;
	}

	public int getId() {
		return id;
	}

	public int getKnowledgeId() {
		return knowledgeId;
	}

	public int getLevel() {
		return level;
	}

	public int getNum() {
		return num;
	}

	public int getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setChildren(List<RecordItem> children) {
		this.children = children;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public void setIcid(int icid) {
		this.icid = icid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKnowledgeId(int knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
