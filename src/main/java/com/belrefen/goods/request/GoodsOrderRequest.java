/*
 * Fetches a page of order goods and parses the top-level JSON array into Goods. sendPost turns the
 * six query fields into string parameters. sendGet names the v1/column/orderlist path and
 * newRequestBuilder the shared endpoint. parseData keeps the result in goodsList and, for page 1
 * only, also in a soft-referenced cache.
 */
package com.belrefen.goods.request;

import com.belrefen.goods.model.Goods;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.UriRequestTask;

public class GoodsOrderRequest extends UriRequestTask {

    private String projectId;
    private int subjectId;
    private int gdStudentId;
    private List<Goods> goodsList;
    private int status;
    private int page;
    private int offset;
    /**
     * This is held softly, so the garbage collector may clear the cached first page under memory
     * pressure, and get() can then return null.
     */
    private SoftReference<List<Goods>> goodsCache;

    private void cacheGoods(List<Goods> list) {
        goodsCache = new SoftReference<>(list);
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // Peeks at the first JSON value so that an object or other non-array body sets goodsList
        // to null instead of throwing from the JSONArray constructor.
        Object obj = new JSONTokener(data).nextValue();
        if (!(obj instanceof JSONArray)) {
            goodsList = null;
            return;
        }
        // The text is parsed a second time here, even though obj already holds the same array.
        JSONArray jArray = new JSONArray(data);
        goodsList = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jsonObject = jArray.optJSONObject(i);
            Goods goods = new Goods(jsonObject);

            goodsList.add(goods);
        }

        // 只有处理第一条内容时才缓存数据，否则表明只是分页
        if (page == 1) {
            // Only a page equal to 1 is cached; page 0 or any later page leaves the previous cache
            // in place.
            cacheGoods(goodsList);
        }

    }

    @Override
    protected Map<String, String> sendPost() {
        // The int fields default to 0, so an unset page is sent as "0" and parseData will not
        // cache its result.
        Map<String, String> params = new HashMap<>(8);
        params.put("gd_student_id", String.valueOf(gdStudentId));
        params.put("project_id", projectId);
        params.put("subject_id", String.valueOf(subjectId));
        params.put("status", String.valueOf(status));
        params.put("page", String.valueOf(page));
        params.put("offset", String.valueOf(offset));
        return params;
    }

    @Override
    protected String sendGet() {
        return "v1/column/orderlist";
    }

    @Override
    protected String newRequestBuilder() {
        return ApiUrls.getGalaxyBaseUrl() + "v1/common/get";
    }

    @Override
    protected String getService() {
        return null;
    }

    /**
     * Passes a null callback to the superclass.
     */
    protected GoodsOrderRequest() {
        super(null);
    }
}
