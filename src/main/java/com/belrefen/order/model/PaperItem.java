package com.belrefen.order.model;

/**
 * 试卷订单中的一套试卷
 */
public class PaperItem {

	private int pagerId;
	private String title;
	/** 1 已完成，0 未完成，其他 未开始 */
	private int status;
	private int pdid;
	private int type;

	public int getPagerId() {
		return pagerId;
	}

	public void setPagerId(int pagerId) {
		this.pagerId = pagerId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPdid() {
		return pdid;
	}

	public void setPdid(int pdid) {
		this.pdid = pdid;
	}

	public void setType(int type) {
		this.type = type;
	}
}
