/*
 * Holds one order as public fields. Either parse method fills it from a JSON object. parseJson
 * copies the list-level fields, including subjectId. parseMoreJson copies the same fields except
 * subjectId, and adds the price breakdown, order time and invoice fields. Any field a parser does
 * not touch keeps its initial value or whatever the caller set earlier. So calling parseMoreJson
 * on a reused object leaves its old subjectId in place.
 */
package com.belrefen.pay.model;

import org.json.JSONObject;

/**
 * <p>
 * Description: 订单实体
 * </p>
 */
public final class Order {

	/** 付款方式：支付宝 */
	public static final int PAY_TYPE_ALIPAY = 2;
	
	//应用商城按照课程或试卷划分
	/** 标识：属于课程 */
	public static final int TYPE_IS_COURSE = 0;
	/** 标识 ：属于直播 */
	public static final int TYPE_IS_ZHIBO = 1;
	/** 标识：属于试卷 */
	public static final int TYPE_IS_PAPER = 2;
	
	public int type;
	// 顶部标记银行卡支付是否调用成功
	public int ret = 0;
	// 订单号
	public String id;
	public String orderId;
	public String title;// 商品名称
	public String desc;
	public String time;// 商品开课时间
	public double payPrice;// 支付金额
	public String payResult;// 支付结果
	public String appPrice;// 应用价格
	public String coupon;// 优惠券
	public String offerPrice;// 特殊优惠
	// 开票信息
	public String billTitle;// 发票内容
	public String billName;// 发票抬头
	public String billPostcode;// 邮编
	public String billPhone;// 电话
	public String billStreet;// 地址
	public String billArea;
	public String billRemark;// 备注
	public String picUrl;// 封面图片地址
	public String isBig;// 是否是大图

	// 是否在我的订单中显示
	public int showOderInfo = 0;
	// 是否需要开票
	public int flagNeedBill = 0;
	// 是否任务
	public String isTask;
	public int payType;// 付款方式
	public long infoId;
	public int subjectId;
	public int orderStatus;// 订单状态
	/** 普通课程、直播、子课程 */
	public int from;
	/** 普通课程－正常:1 过期:0 */
	public int courseStatus;
	/** 普通课程专有－单科ID */
	public int courseId;
	/** 我的订单 - 下单时间 */
	public String orderTime;
	/** 我的订单 - 教师名称 */
	public String teacherName;
	
	public String userName;
	public String userPhone;

	/**
	 * Every read uses the opt getters, so a missing key never throws. A missing string becomes "",
	 * an int becomes 0, and payprice becomes NaN because optDouble defaults to NaN.
	 */
	public final void parseJson(JSONObject json) {
		title = json.optString("courseName");
		payPrice = json.optDouble("payprice");
		orderStatus = json.optInt("orderstatus");
		picUrl = json.optString("picUrl");
		orderId = json.optString("orderid");
		payType = json.optInt("paytype");
		id = json.optString("rid");
		subjectId = json.optInt("subjectId");
	}

	/**
	 * Invoice fields are read from differently named keys, for example bill_code into billPostcode
	 * and bill_address into billStreet. Neither parser sets billArea or billRemark.
	 */
	public final void parseMoreJson(JSONObject json) {
		title = json.optString("courseName");
		payPrice = json.optDouble("payprice");
		orderStatus = json.optInt("orderstatus");
		picUrl = json.optString("picUrl");
		orderId = json.optString("orderid");
		payType = json.optInt("paytype");
		id = json.optString("rid");
		appPrice = json.optString("price");
		coupon = json.optString("consume_total");// 优惠卷
		offerPrice = json.optString("edit_price");// 特殊优惠
		payPrice = json.optDouble("payprice");// 实付
		orderTime = json.optString("orderTime");
		billTitle = json.optString("bill_title");
		billName = json.optString("bill_name");
		billPostcode = json.optString("bill_code");
		billPhone = json.optString("bill_phone");
		billStreet = json.optString("bill_address");
	}

}
