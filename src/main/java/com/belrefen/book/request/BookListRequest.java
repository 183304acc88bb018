/*
 * Fetches the list of books for the user's current project from the TkBook endpoint with action
 * getList. The booklist array is parsed into BookBean objects. Results come back under code 1 to
 * the callback given at construction.
 */
package com.belrefen.book.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.book.bean.BookBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.util.callback2.TaskCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListRequest extends StatusRetTask {


    private List<BookBean> bookList;


    public BookListRequest(TaskCallback cb) {
        super(cb, (short) 1);
        // Unlike the detail request, this one sets request type 1 before running.
        setRequestType(1);
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.getApideaBaseUrl() + "TkBook";

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        // The project id is read from the logged-in user when parameters are built, not at
        // construction.
        params.put("project_id", User.me().getProjectId());
        ApiUrls.putActTokenParams(params, "getList");
        return params;
    }

    @Override
    protected void parseData(String raw) throws JSONException {
        if (AppUtils.isBlankOrNull(raw)) {
            return ;
        }
        JSONObject jo = new JSONObject(raw);
        // A blank body skips parsing, so bookList stays null.
        bookList = JsonUtil.fromJsonList(jo.optString("booklist"), BookBean.class);
    }

    public List<BookBean> requestRaw() {
        return bookList;
    }
}
