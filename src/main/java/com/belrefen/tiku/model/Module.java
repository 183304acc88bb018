package com.belrefen.tiku.model;

/**
 * A module (top chapter) a custom paper can be built from.
 */
public class Module {
	private int icid;
	private String title;

	public int getIcid() {
		return icid;
	}

	public String getTitle() {
		return title;
	}
}
