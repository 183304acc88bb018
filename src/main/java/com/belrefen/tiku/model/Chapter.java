/*
 * ChapterLauncher builds one from an icid and title and copies both into TikuState; type has no
 * setter.
 */
package com.belrefen.tiku.model;

/**
 * A chapter (or knowledge point) to practise, by its icid.
 */
public class Chapter {
	private int icid;
	private String title;
	private String type = "";

	public Chapter(int icid, String title) {
		this.icid = icid;
		this.title = title;
	}

	public int getIcid() {
		return icid;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
}
