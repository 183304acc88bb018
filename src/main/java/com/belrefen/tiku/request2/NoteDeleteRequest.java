/*
 * Sends a deleteNote call for one note, identified by its item, friend and note ids within the
 * signed-in user's project and subject. The response's status and ret text are stored in public
 * fields for the callback to inspect.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteDeleteRequest extends ThreadRequest {

    private int itemId;
    private int friendId;
    private int noteId;
    /**
     * Sent as status "0" when true and "1" when false.
     */
    private boolean enabled;

    public NoteDeleteRequest(TaskCallback callback,
            short pid, int itemId, int friendId, int noteId, boolean enabled) {
        super(callback, pid);
        this.itemId = itemId;
        this.friendId = friendId;
        this.noteId = noteId;
        this.enabled = enabled;
        this.url = TikuUrls.NOTE_URL;
    }

    @Override
    protected Map<String, String> getParams() {
        final Map<String, String> params = new ArrayMap<String, String>();
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        params.put("item_id", itemId + "");
        params.put("friend_id", friendId + "");
        params.put("note_id", noteId + "");
        params.put("status", enabled ? "0" : "1");
        TikuUrls.putLoginParams(params, "deleteNote");
        return params;
    }

    /**
     * Copied straight from the response; when a field is absent, status defaults to 0 and message
     * to an empty string.
     */
    public int status;
    public String message;

    @Override
    protected void onStringResponse(String responseText) throws JSONException {
        JSONObject object = new JSONObject(responseText);
        status = object.optInt("status");
        message = object.optString("ret");
    }

}
