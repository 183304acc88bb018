/*
 * Creates or edits a note on a question item. Without a Note, the request sends note id 0. On
 * status 100 it then builds a new Note owned by the signed-in user, using the id the server
 * returns. With a Note, that note's id is sent and only its content is replaced on success. The
 * resulting Note is exposed in the public note field.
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

public class NoteHandleRequest extends ThreadRequest {

    private boolean isSelf;
    private String content;
    private int itemId;
    /**
     * Serves as both input and output. For a new note it is null until a status-100 response fills
     * it in; for an edit it is the note being changed.
     */
    public Note note;
    private int noteId;

    public NoteHandleRequest(TaskCallback callback,
            short pid, boolean isSelf, String content, int itemId, Note note) {
        super(callback, pid);
        this.isSelf = isSelf;
        this.content = content;
        this.itemId = itemId;
        this.note = note;
        // A null note sends id 0, and the response then produces a new note.
        this.noteId = (note == null ? 0 : note.getNoteId());
        this.url = TikuUrls.NOTE_URL;
    }

    @Override
    protected Map<String, String> getParams() {
        final Map<String, String> params = new ArrayMap<String, String>();
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        params.put("item_id", itemId + "");
        // 'type' also means the note id
        params.put("type", noteId + "");
        // isself is "0" when isSelf is true and "1" otherwise.
        params.put("isself", isSelf ? "0" : "1");
        params.put("content", content);
        TikuUrls.putLoginParams(params, "noteHandle");
        return params;
    }

    public int status;
    public String message;

    @Override
    protected void onStringResponse(String responseText) throws JSONException {
        JSONObject object = new JSONObject(responseText);
        status = object.optInt("status");
        message = object.optString("ret");
        if (status == 100) {
            // valid response
            final JSONObject data = object.optJSONObject("data");
            int noteId = data.optInt("note_id");
            // The request sent id 0, so the server's note_id becomes the new note's id.
            if (null == note) {
                // new note, re-construct one
                initNote(noteId);
            } else {
                note.setContent(content);
            }
        }
    }

    /**
     * Fills a fresh Note from the request fields and the signed-in user. The note starts
     * uncollected, with 0 follows, and is marked as mine. regdate is the current time in whole
     * seconds; for example, 12,345 ms gives 12.
     */
    private void initNote(int noteId) {
        note = new Note();
        final User user = User.me();
        note.setNoteId(noteId);
        note.setPub(isSelf);
        note.setItemId(itemId);
        note.setCollected(false);
        note.setContent(content);
        note.setFollows(0);
        note.setMine(true);
        note.setNickName(user.getNickname());
        note.setStudentId(user.getStudentId());
        note.setAvatar(user.getImg());
        note.setRegdate(System.currentTimeMillis() / 1000);
    }

}
