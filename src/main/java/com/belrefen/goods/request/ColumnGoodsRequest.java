/*
 * Requests one column's goods by project, subject and column id, and keeps the parsed column
 * together with its goods list. The three ids go into the POST parameters. sendGet returns the
 * path v1/column/goodslist and newRequestBuilder returns the shared v1/common/get endpoint.
 * parseData fills the two results that the getters expose.
 */
package com.belrefen.goods.request;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.UriRequestTask;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.util.callback2.TaskCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏详情，HTTP请求与解析
 */
public class ColumnGoodsRequest extends UriRequestTask {
    private SpecialColumn column;
    private List<Goods> goods;
    private String projectId;
    private String subjectId;
    private String columnId;

    /**
     * Uses 1 as the tag; the second constructor takes an explicit one.
     */
    public ColumnGoodsRequest(TaskCallback callback, String projectId, String subjectId, String columnId) {
        this(callback, (short) 1, projectId, subjectId, columnId);
    }

    public ColumnGoodsRequest(TaskCallback callback, short tag, String projectId, String subjectId, String columnId) {
        super(callback, tag);
        this.projectId = projectId;
        this.subjectId = subjectId;
        this.columnId = columnId;
        initRequest();
    }

    private void initRequest() {
        setRequestType(1);
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject jObj = new JSONObject(data);
        JSONObject jInfo = jObj.optJSONObject("info");
        // A response without an info object leaves column and goods unchanged, so on a fresh
        // request both getters return null.
        if (null == jInfo) {
            return;
        }

        column = new SpecialColumn(jInfo);
        // goods is read from the column right after it is built, so it reflects the column exactly
        // as parsed.
        goods = column.getGoodsList();
    }

    @Override
    protected Map<String, String> sendPost() {
        Map<String, String> params = new HashMap<>();
        params.put("project_id", projectId);
        params.put("subject_id", subjectId);
        // Ids are passed as given, and HashMap stores a null id as a null value.
        params.put("column_id", columnId);
        return params;
    }

    @Override
    protected String sendGet() {
        return "v1/column/goodslist";
    }

    @Override
    protected String newRequestBuilder() {
        return ApiUrls.getGalaxyBaseUrl() + "v1/common/get";
    }

    @Override
    protected String getService() {
        return null;
    }

    public SpecialColumn getColumn() {
        return column;
    }

    public List<Goods> getGoodsList() {
        return goods;
    }
}
