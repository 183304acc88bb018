/*
 * Fetches the column list for the current user's project and parses its list array into
 * SpecialColumn objects. sendPost sends from=app and the project id. sendGet gives the
 * v1/column/list path and newRequestBuilder the fixed endpoint constant.
 */
package com.belrefen.goods.request;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.UriRequestTask;
import com.belrefen.goods.model.SpecialColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏，HTTP请求与解析
 */
public class SpecialColumnRequest extends UriRequestTask {
    private List<SpecialColumn> columns;

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject jObj = new JSONObject(data);
        JSONArray jArray = jObj.optJSONArray("list");
        // columns stays null when list is missing or empty, so those two cases look the same as a
        // request that was never parsed.
        if (null != jArray && jArray.length() > 0) {

            columns = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jColumn = jArray.optJSONObject(i);
                SpecialColumn column = new SpecialColumn(jColumn);
                columns.add(column);
            }
        }
    }

    @Override
    protected Map<String, String> sendPost() {
        Map<String, String> params = new HashMap<>();
        params.put("from", "app");
        // The project id is read from User.me() each time params are built, not when the request
        // is created.
        params.put("project_id", User.me().getProjectId());
        return params;
    }

    @Override
    protected String sendGet() {
        return "v1/column/list";
    }

    @Override
    protected String newRequestBuilder() {
        return ApiUrls.GALAXY_GET_URL;
    }

    @Override
    protected String getService() {
        return null;
    }

    /**
     * Passes a null callback to the superclass.
     */
    protected SpecialColumnRequest() {
        super(null);
    }

}
