/*
 * Fetches one book by id from the TkBook endpoint with action getOne and keeps the book_info
 * object parsed as a BookBean. It reports back under result code 1, which is what
 * BookDetailPresenter listens for.
 */
package com.belrefen.book.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.book.bean.BookBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailRequest extends StatusRetTask {

    private long bookId;
    private BookBean book;


    public BookDetailRequest(TaskCallback cb, long bookId) {
        super(cb, (short) 1);
        this.bookId = bookId;
    }

    @Override
    protected Map<String, String> getParams() {

        // The URL is set here rather than in the constructor, so it is assigned when the base task
        // asks for parameters.
        url = ApiUrls.getApideaBaseUrl() + "TkBook";

        ArrayMap<String, String> params1 = new ArrayMap<String, String>();
        params1.put("book_id", String.valueOf(bookId));
        ApiUrls.putActTokenParams(params1, "getOne");
        return params1;
    }

    @Override
    protected void parseData(String raw) throws JSONException {
        // A blank body leaves book null, and requestRaw then returns null.
        if (AppUtils.isBlankOrNull(raw)) {
            return ;
        }
        JSONObject jo = new JSONObject(raw);
        // optString does not throw when book_info is missing; what comes back for such input
        // depends on JsonUtil.
        book = JsonUtil.fromJson(jo.optString("book_info"), BookBean.class);
    }

    public BookBean requestRaw() {
        return book;
    }
}
