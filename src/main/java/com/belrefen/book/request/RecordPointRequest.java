/*
 * Records a visited test point for a book on the chapter endpoint, with action recordChapterPoint.
 * The project, point and book ids are fixed at construction, and the caller chooses the result
 * code. The response body is only written to the log. Nothing is stored, so this request offers no
 * result accessor.
 */
package com.belrefen.book.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.Logger;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class RecordPointRequest extends StatusRetTask {


    private Map<String, String> params3 = new ArrayMap<>();

    public RecordPointRequest(TaskCallback callback, short cmdId, int pointId, long bookId) {
        super(callback, cmdId);
        params3.put("project_id", User.me().getProjectId() + "");
        params3.put("point_id", pointId + "");
        params3.put("book_id", String.valueOf(bookId));
        ApiUrls.putActTokenParams(params3, "recordChapterPoint");
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.CHAPTER_POINT_URL;
        return params3;
    }

    @Override
    protected void parseData(String raw) {
        Logger.info(raw);
    }


}
