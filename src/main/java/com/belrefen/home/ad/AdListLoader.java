/*
 * Builds the advert-list request and parses its JSON array reply into AdItem objects. getParams
 * fills in the endpoint and parameters when the request is made, parseData fills the ads list from
 * the reply, and getAds exposes that list to the callback. A caller should read getAds only after
 * the task reports back; before that, or after a blank or empty reply, it is null.
 */
package com.belrefen.home.ad;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.home.ad.model.AdItem;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告列表加载
 */
public class AdListLoader extends CodeMessageTask {

    /**
     * Advert position ids sent as the pa_ids parameter.
     */
    private String paIds;

    /**
     * Stays null until parseData sees a non-empty array.
     */
    private List<AdItem> ads;

    public AdListLoader(TaskCallback callback, String paIds) {
        super(callback);

        this.paIds = paIds;
        this.setRequestType(1);
    }

    @Override
    protected Map<String, String> getParams() {
        // The endpoint is set here, at parameter-building time, rather than in the constructor.
        this.url = ApiUrls.getApiBaseUrl() + "api/ad/adverts";

        Map<String, String> params = new ArrayMap<>();
        params.put("pa_ids", paIds);
        // Project and subject come from the current user, so the result depends on who is logged
        // in when the request is built.
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        ApiUrls.putCommonParams(params);

        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {

        // A blank reply leaves ads null rather than empty.
        if (AppUtils.isBlankOrNull(data)) return;

        JSONArray array = new JSONArray(data);
        // An empty array also leaves ads null, so callers must handle null as "no adverts".
        if (array.length() > 0) {
            ads = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                final JSONObject object = array.optJSONObject(i);
                // Entries that are not objects are skipped; for example [{"id":3}, 5] yields one
                // AdItem.
                if (object != null) {
                    AdItem item = new AdItem();
                    item.parseJson(object);

                    ads.add(item);
                }
            }
        }

    }

    public List<AdItem> getAds() {
        return ads;
    }
}
