/*
 * Plain data holder for one paper's title name, number, display name and image URL, read and
 * written only through its getters and setters.
 */
package com.belrefen.order.model;

public class PaperDetail {

	private String titleName;
	private int paperNumber;
	private String paperName;
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPaperName() {
		return paperName;
	}

	public int getPaperNumber() {
		return paperNumber;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public void setPaperNumber(int paperNumber) {
		this.paperNumber = paperNumber;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

}
