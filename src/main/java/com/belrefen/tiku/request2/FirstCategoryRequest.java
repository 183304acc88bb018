/*
 * Fetches the first-level categories of one module for the signed-in user's project and subject,
 * and builds one Category from each element of the returned JSON array.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.tiku.model.Category;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstCategoryRequest extends StatusRetTask {

    /**
     * Built in two steps that share this field: the constructor adds the module, and getParams
     * adds the rest.
     */
    private Map<String, String> params10 = new ArrayMap<String, String>();

    public FirstCategoryRequest(TaskCallback callback, short pid, int module) {
        super(callback, pid);
        params10.put("icid_module", module + "");
        url = TikuUrls.API_BASE_URL;
    }

    public List<Category> categories;

    @Override
    protected Map<String, String> getParams() {
        params10.put("project_id", User.me().getProjectId());
        params10.put("subject_id", User.me().getSubjectId());
        params10.put("empty_find_first", "y");
        TikuUrls.putLoginParams(params10, "getFirstCate");
        return params10;
    }

    @Override
    protected void parseData(String content) throws JSONException {
        // The map is released once a response arrives. getParams needs it to be non-null, so it
        // has to run before parsing.
        params10 = null;
        JSONArray array = new JSONArray(content);
        categories = new ArrayList<Category>();
        // An empty array leaves categories as an empty list, not null.
        for (int i = 0, j = array.length(); i < j; i++) {
            final JSONObject item = array.getJSONObject(i);
            final Category category = new Category(item);
            categories.add(category);
        }
    }

}
