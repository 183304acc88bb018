/*
 * Asks the server to export a paper. It sends the paper id as pdid and the paper list id as pdlid,
 * together with the exportPaper login parameters, and leaves response handling to BaseTikuRequest.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class ExportPaperRequest extends BaseTikuRequest {

    private int paperId;
    private final int paperListId;

    public ExportPaperRequest(TaskCallback callback, short pid, int id, int listId) {
        super(callback, pid);
        paperId = id;
        paperListId = listId;
        url = TikuUrls.API_BASE_URL;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        // Both ids are sent as decimal strings.
        params.put("pdid", paperId + "");
        params.put("pdlid", paperListId + "");
        TikuUrls.putLoginParams(params, "exportPaper");
        return params;
    }

}
