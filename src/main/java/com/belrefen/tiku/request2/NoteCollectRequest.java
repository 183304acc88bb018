/*
 * Changes the collected state of a note in the signed-in user's project and subject by sending
 * item, friend and note ids to the note endpoint. The response status and ret text are stored in
 * public fields. requestRaw returns the Note given to the second constructor, so the caller gets
 * it back together with the result.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.tiku.model.Note;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteCollectRequest extends ThreadRequest {

    private int itemId;
    private int friendId;
    private int noteId;
    /**
     * Sent as status "0" when true and "1" when false.
     */
    private boolean collected;
    /**
     * Set only by the second constructor; stays null when the first one is used.
     */
    private Note note;

    public NoteCollectRequest(TaskCallback callback,
            short pid, int itemId, int friendId, int noteId, boolean collected) {
        super(callback, pid);
        this.itemId = itemId;
        this.friendId = friendId;
        this.noteId = noteId;
        this.collected = collected;
        this.url = TikuUrls.NOTE_URL;
    }

    public NoteCollectRequest(TaskCallback callback,
            short pid, int itemId, int friendId, int noteId, boolean collected, Note note) {
        super(callback, pid);
        this.itemId = itemId;
        this.friendId = friendId;
        this.noteId = noteId;
        this.collected = collected;
        this.note = note;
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
        params.put("status", collected ? "0" : "1");
        TikuUrls.putLoginParams(params, "collect");
        return params;
    }

    /**
     * Status and ret text from the last response. status is 0 before a response arrives and
     * whenever the field is missing.
     */
    public int status;
    public String message;

    @Override
    protected void onStringResponse(String responseText) throws JSONException {
        JSONObject object = new JSONObject(responseText);
        status = object.optInt("status");
        message = object.optString("ret");
    }

    /**
     * @return the note given to the constructor, or null
     */
    public Note requestRaw() {
        return note;
    }

}
