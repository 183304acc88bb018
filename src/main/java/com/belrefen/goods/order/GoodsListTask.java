/*
 * Requests one page of the student's orders for a subject and a status, and turns the reply into
 * Goods objects. sendPost supplies the form fields, sendGet the path "v1/order/goodslist",
 * newRequestBuilder the endpoint, and parseData fills the list that getGoodsList returns.
 */
package com.belrefen.goods.order;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.UriRequestTask;
import com.belrefen.goods.model.Goods;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 产品（订单）列表
 *
 */

public class GoodsListTask extends UriRequestTask {

	/**
	 * Null when the reply is not a JSON array, empty for "[]", and otherwise one entry per
	 * element.
	 */
	private List<Goods> goodsList;

	/** 科目ID */
	private final String subjectId;
	/** 订单状态 */
	private final int status;
	/** 分页页码 */
	private final int page;

	public GoodsListTask(TaskCallback caller, String subjectId, int s, int p) {
		super(caller);
		this.subjectId = subjectId;
		status = s;
		page = p;
        setRequestType(1);
    }

	@Override
	protected void parseData(String data) throws JSONException {
		Object value = new JSONTokener(data).nextValue();
		// The top-level type is checked first, so an object or string reply gives null rather than
		// a parse exception.
		if (!(value instanceof JSONArray)) {
			goodsList = null;
			return;
		}

		JSONArray list = new JSONArray(data);
		JSONObject o;
		goodsList = new ArrayList<>();

		for (int i = 0, j = list.length(); i < j; i++) {
			o = list.optJSONObject(i);
			Goods g = new Goods(o);
			// order_id is read separately from the Goods constructor; when it is missing, optLong
			// gives 0.
			g.orderId = o.optLong("order_id");
			goodsList.add(g);
		}
	}

	@Override
	protected Map<String, String> sendPost() {

		// Six entries are put in, and ArrayMap grows past the initial capacity of 5.
		Map<String, String> params = new ArrayMap<>(5);
		params.put("student_id", User.me().getSheQunStudentId());
		params.put("project_id", User.me().getProjectId());
		params.put("subject_id", String.valueOf(subjectId));
		params.put("status", String.valueOf(status));
		params.put("page", String.valueOf(page));
		params.put("sid_to", "uid");

		return params;
	}

	@Override
	protected String sendGet() {
		return "v1/order/goodslist";
	}

	@Override
	protected String newRequestBuilder() {
		return ApiUrls.getGalaxyBaseUrl() + "v1/common/get";
	}

	@Override
	protected String getService() {
		return null;
	}

	public List<Goods> getGoodsList() {
		return goodsList;
	}
}
