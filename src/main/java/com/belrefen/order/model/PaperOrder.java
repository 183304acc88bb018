/*
 * Holds a paper purchase order: a title, total price, order id, course id and a list of PaperItem
 * children. Children are added either one at a time through addItem or all at once with
 * setPagerItems, which replaces the list. Price starts at zero until setPrice is called.
 */
package com.belrefen.order.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷购买订单
 */
public class PaperOrder {

	/**
	 * 父项标题
	 */
	private String title;
	/**
	 * 父项总价
	 */
	private double price = 0f;
	/**
	 * 子项集合
	 */
	private List<PaperItem> pagerItems;

	private String orderId;

	private int courseId;

	/**
	 * Creates the list on first use, so getPagerItems returns null until addItem or setPagerItems
	 * has been called.
	 */
	public void addItem(PaperItem item) {
		if (pagerItems == null) {
			pagerItems = new ArrayList<PaperItem>();
		}
		pagerItems.add(item);
	}

	public int getCourseId() {
		return courseId;
	}

	public String getOrderId() {
		return orderId;
	}

	public List<PaperItem> getPagerItems() {
		return pagerItems;
	}

	public double getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPagerItems(List<PaperItem> pagerItems) {
		this.pagerItems = pagerItems;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
