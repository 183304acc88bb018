/*
 * Creates an order for one goods item and turns the reply into an OrderPayInfo that getResult
 * returns. The request posts the student, project, subject, goods id and order type to the
 * "v1/order/create" path at GALAXY_POST_URL.
 */
package com.belrefen.goods.order;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.UriRequestTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.goods.pay.OrderPayInfo;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建产品订单请求
 * 
 */
public class OrderCreateTask extends UriRequestTask {

	/** 产品Id */
	private String goodsId;
	/** 订单类型 */
	private int orderType;
	/** 科目Id */
	private long subjectId;
	/** 结果 */
	private OrderPayInfo result;

	public OrderCreateTask(TaskCallback caller, String goodsId, long subjectId, int orderType) {
		super(caller);
		this.goodsId = goodsId;
		this.orderType = orderType;
		this.subjectId = subjectId;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// A blank reply leaves result null, so getResult then returns null.
		if (AppUtils.isBlankOrNull(data)) {
			return;
		}

		// A reply that is not a JSON object throws JSONException out of parseData.
		JSONObject reader = new JSONObject(data);
		result = new OrderPayInfo(reader);
	}

	@Override
	protected Map<String, String> sendPost() {
		Map<String, String> params = new ArrayMap<>();
		params.put("student_id", User.me().getSheQunStudentId());
		params.put("project_id", User.me().getProjectId());
		params.put("subject_id", String.valueOf(subjectId));
		params.put("sid_to", "uid");
		params.put("yx_student_id_to", "student_id");
		params.put("goods_id", goodsId);
		params.put("order_type", String.valueOf(orderType));

		return params;
	}

	@Override
	protected String sendGet() {
		return "v1/order/create";
	}

	@Override
	protected String newRequestBuilder() {
		return ApiUrls.GALAXY_POST_URL;
	}

	@Override
	protected String getService() {
		return null;
	}

	public OrderPayInfo getResult() {
		return result;
	}
}
