/*
 * Creates an order on the server from an Order object and writes the returned ids back into that
 * same object. The constructor fixes all params up front: buyer fields, invoice fields only when
 * hasBill is true, product fields chosen by order.type, and login params. parseData stores
 * order_id and rid on the shared Order, so the caller's instance carries them into later steps.
 */
package com.belrefen.order.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderTask extends StatusRetTask {

	public String orderId = "";
	private Order order;
	private Map<String, String> params;

	public CreateOrderTask(TaskCallback callback, Order oder, boolean hasBill, short taskid) {
		super(callback, taskid);
		this.order = oder;
		this.params = new ArrayMap<>();

		params.put("price", "" + oder.payPrice);
		params.put("user_name", oder.userName);
		params.put("user_phone", oder.userPhone);
		params.put("project_id", User.me().getProjectId());
		if(hasBill){
			params.put("bill_title",oder.billTitle);
			params.put("bill_name",oder.billName);
			params.put("bill_code",oder.billPostcode);//邮政编码
			params.put("bill_phone",oder.billPhone);
			params.put("bill_remark",oder.billRemark);//备注
			params.put("bill_address",oder.billStreet);//街道
		}
		// Type 1 sends a live id and type 2 sends a paper id with the user's current subject. Any
		// other value is treated as a course and uses the order's own subjectId.
		if (1 == order.type) {
			// 直播订单
			params.put("ret", "1");
			params.put("live_id", "" + oder.infoId);
		} else {
			if (2 == order.type) {
				params.put("subject_id", User.me().getSubjectId());
				params.put("paper_id", "" + oder.infoId);
				params.put("type", "paper");
			} else {
				// 课程订单
				params.put("subject_id", String.valueOf(oder.subjectId));
				params.put("course_id", "" + oder.courseId);
				params.put("type", "course");
			}
		}
		params.put("editorsnote", "alipay.native");
		ApiUrls.putLoginParams(params, "createOrder");
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		orderId = json.optString("order_id");
		order.orderId = orderId;
		order.id = json.optString("rid");
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.PAY_URL;
		return params;
	}

}
