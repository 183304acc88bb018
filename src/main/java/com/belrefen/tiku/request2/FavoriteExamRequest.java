/*
 * Sets or clears the favorite mark on a question item for the signed-in user's project and
 * subject. Callers read the requested state from the public favorite flag, which is fixed in the
 * constructor from isDel. parseData ignores the payload, so the StatusRetTask base alone decides
 * whether the request succeeded.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class FavoriteExamRequest extends StatusRetTask {

    private int itemId;
    private int isDel;
    /**
     * True exactly when isDel is 2, so callers know which state was requested.
     */
    public boolean favorite;

    /**
     * Construct a request.<br>
     * @param itemId to be acted
     * @param isDel 2 marks the item as favorite
     * @param callback to receive it
     * @param pid request id
     */
    public FavoriteExamRequest(int itemId, int isDel, TaskCallback callback, short pid) {
        super(callback, pid);
        this.itemId = itemId;
        this.isDel = isDel;
        this.favorite = (isDel == 2);
        this.url = TikuUrls.API_BASE_URL;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("item_id", itemId + "");
        params.put("isdel", isDel + "");
        // Paper and course ids are always sent as 0.
        params.put("paper_id", "0");
        params.put("course_id", "0");
        params.put("subject_id", User.me().getSubjectId());
        params.put("project_id", User.me().getProjectId());
        TikuUrls.putLoginParams(params, "favoriteExam");
        return params;
    }

    @Override
    protected void parseData(String content) {
    }

}
