/*
 * Parses one JSON object of server-supplied links and settings into fields. Every key is read with
 * optString or optLong, so a missing key yields the org.json default instead of throwing. The
 * private values are exposed through getters, and a few more are public fields that callers read
 * and can overwrite directly.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * App必须要的参数
 */
public class AppSystemConfig {

	private String vipUrl;// vip高端学费地址
	private String baiPiShuUrl;//白屁书

	private long vipSpecialColumnId;//VIP专栏id
	private String gbotUrl;//gbot
	private String goodsHasBuyUrl;//已购用户分享
	private String feedBackUrl;//常见问题反馈
	private String surveyUrl;//答疑在线调查跳转url

	private String goodsBuySuccessUrl;//下单成功引导
	private String goodsBuySuccessNewUrl;//准购买填写信息
	private String goodsHasBuyNewUrl;//学习问题反馈

	public String couponUrl;//优惠券
	public String agreementUrl;
	public String rangkingUrl;//写作批改
	public String orderUrl;//订单列表
	public String mallUrl;//商城列表

	public String servicePhone;//客服电话
	public String mGoodsUrl;//查询选课地址
	public String mLearningPlanUrl;//学习规划
	public String mUnbindUrl;
	public String mliveUrl;
	public String mInviteUrl;//邀请好友
	/**
	 * json must not be null. Several keys differ from the field names: study_url fills
	 * mLearningPlanUrl, goods_ready_buy_url fills goodsBuySuccessNewUrl, has_buy_new_url fills
	 * goodsHasBuyNewUrl, and servicePhone is camel-case unlike the rest.
	 */
	public AppSystemConfig(JSONObject json) {
		vipUrl = json.optString("vip_url");
		baiPiShuUrl = json.optString("baipishu_url");
		gbotUrl = json.optString("gbot_url");
		surveyUrl = json.optString("survey_url");
		feedBackUrl = json.optString("feedback_url");
		goodsBuySuccessUrl = json.optString("goods_buy_success_url");
		// optLong yields 0 when the key is absent or not numeric.
		vipSpecialColumnId = json.optLong("vip_column_id");
		goodsHasBuyUrl = json.optString("has_buy_url");
		goodsBuySuccessNewUrl = json.optString("goods_ready_buy_url");
		goodsHasBuyNewUrl = json.optString("has_buy_new_url");
		couponUrl = json.optString("coupon_url");
		agreementUrl = json.optString("agreement_url");

		rangkingUrl = json.optString("rangking_url");
		orderUrl = json.optString("order_url");
		mallUrl = json.optString("mall_url");

		servicePhone = json.optString("servicePhone");
		mGoodsUrl = json.optString("goods_url");
		mLearningPlanUrl = json.optString("study_url");
		mUnbindUrl = json.optString("unbind_url");
		mliveUrl = json.optString("live_url");
		mInviteUrl = json.optString("invite_url");
	}

	public String getGoodsBuySuccessNewUrl() {
		return goodsBuySuccessNewUrl;
	}

	public String getBaiPiShuUrl() {
		return baiPiShuUrl;
	}

	public String getFeedBackUrl() {
		return feedBackUrl;
	}

	public String getGbotUrl() {
		return gbotUrl;
	}

	public String getGoodsBuySuccessUrl() {
		return goodsBuySuccessUrl;
	}

	public String getGoodsHasBuyNewUrl() {
		return goodsHasBuyNewUrl;
	}

	public String getGoodsHasBuyUrl() {
		return goodsHasBuyUrl;
	}

	public String getSurveyUrl() {
		return surveyUrl;
	}

	public long getVipSpecialColumnId() {
		return vipSpecialColumnId;
	}

	public String getVipUrl() {
		return vipUrl;
	}

	/**
	 * Among the private fields, only these three can be changed after construction.
	 */
	public void setGoodsBuySuccessNewUrl(String goodsBuySuccessNewUrl) {
		this.goodsBuySuccessNewUrl = goodsBuySuccessNewUrl;
	}
	public void setGoodsHasBuyNewUrl(String goodsHasBuyNewUrl) {
		this.goodsHasBuyNewUrl = goodsHasBuyNewUrl;
	}

	public void setGoodsHasBuyUrl(String goodsHasBuyUrl) {
		this.goodsHasBuyUrl = goodsHasBuyUrl;
	}
}
