/*
 * Fetches one page of completed paper orders and turns them into PaperOrder objects. Unlike the
 * other order tasks it extends ThreadRequest directly and reads the status code itself.
 * onStringResponse stores that code in status; on 100 it fills orders from data.listComplete,
 * using parsePaperOrder for each entry and its nested paper_mj items, and on any other code it
 * keeps the ret text in message. getParams builds the params fresh each time from the current
 * user's project and subject.
 */
package com.belrefen.order.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.order.model.PaperItem;
import com.belrefen.order.model.PaperOrder;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史订单
 */
public class CompleteOrderTask extends ThreadRequest {
    private int pageNum;
    public int status;
    public String message;
    /**
     * Null until a response with status 100 arrives. After that it is non-null, and empty if
     * listComplete is absent or empty.
     */
    public List<PaperOrder> orders;

    public CompleteOrderTask(TaskCallback callback, short taskId, int pageNum) {
        super(callback, taskId);
        this.pageNum = pageNum;
        url = ApiUrls.PAY_URL;
    }

    private PaperOrder parsePaperOrder(JSONObject jo) {
        PaperOrder po = new PaperOrder();
        po.setTitle(jo.optString("paper_title"));
        po.setCourseId(jo.optInt("courseId"));
        po.setOrderId(jo.optString("orderId"));
        po.setPrice(jo.optDouble("payPrice"));
        JSONArray paperMj = jo.optJSONArray("paper_mj");
        if(paperMj != null && (paperMj.length() > 0)){
            int len = paperMj.length();
            JSONObject itemObj;
            PaperItem item;
            for (int i = 0; i < len; i++) {
                itemObj = paperMj.optJSONObject(i);
                // Entries that are not objects are skipped, so they do not fail the whole order.
                if (null == itemObj){
                    continue;
                }
                item = new PaperItem();
                item.setPagerId(itemObj.optInt("paper_id"));
                item.setTitle(itemObj.optString("title"));
                // A missing status defaults to -1, so it can be told apart from a real 0.
                item.setStatus(itemObj.optInt("status",-1));
                item.setPdid(itemObj.optInt("pdid"));
                item.setType(itemObj.optInt("type"));
                po.addItem(item);
            }
        }
        return po;
    }

    @Override
    protected void onStringResponse(String data) throws JSONException {
        JSONObject retJson = new JSONObject(data);
        int code = retJson.optInt("status");
        status = code;
        if (code == 100) {
            orders = new ArrayList<>();
            // getJSONObject throws if data is missing on a 100 response, unlike the opt calls used
            // elsewhere.
            JSONObject retObj = retJson.getJSONObject("data");
            JSONArray arr = retObj.optJSONArray("listComplete");
            if (arr != null && arr.length() > 0) {
                int len = arr.length();
                JSONObject jo;
                for (int i = 0; i < len; i++) {
                    jo = arr.getJSONObject(i);
                    PaperOrder po = parsePaperOrder(jo);
                    orders.add(po);
                }
            }
        } else {
            message = retJson.optString("ret");
        }
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>();
        // The page number is sent as decimal text, so page 2 becomes "2".
        params.put("page_num", "" + pageNum);
        params.put("type", "paper");
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        ApiUrls.putLoginParams(params, "accessCompleteOrder");
        return params;
    }
}
