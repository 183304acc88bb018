/*
 * Row for a note, showing the author's avatar, nickname, content, send time and a collect button
 * with its count. onSetData binds a Note, shows the public/hidden toggle only on the user's own
 * notes, and hides the collect button for non-public notes. Tapping collect updates the button at
 * once, disables it and starts a NoteCollectRequest with code 0x200. onTaskBack then either
 * commits the change to the Note and reports it through mUIEventListener with code 19, or restores
 * the button from the Note's unchanged values.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.request2.NoteCollectRequest;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;

public class NoteItemView extends AbsLinearLayout implements View.OnClickListener,
        TaskCallback {

    public NoteItemView(Context context) {
        super(context);
    }

    public NoteItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RoundImageView avatar;
    private TextView nicknameText, permissionButton, contentText, collectButton,
            dateText;


    @Override
    protected void onInit() {
        avatar = (RoundImageView) findViewById(R.id.tk_note_avatar);
        nicknameText = (TextView) findViewById(R.id.tk_note_nickname_text);
        permissionButton = (TextView) findViewById(R.id.tk_note_permission_btn);
        contentText = (TextView) findViewById(R.id.tk_note_content_text);
        collectButton = (TextView) findViewById(R.id.tk_note_collect);
        collectButton.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tk_note_date_text);

    }

    private Note note;

    @Override
    protected void onSetData(Object data) {
        note = (Note) data;

        // Glide shows the default avatar placeholder while the image loads.
        Glide.with(getContext()).load(note.getAvatar())
                .placeholder(R.drawable.ac_default_avatar).into(avatar);
        nicknameText.setText(note.getNickName());

        if (note.isMine()) {
            boolean sf = note.isPub();
            permissionButton.setVisibility(View.VISIBLE);
            permissionButton.setSelected(sf);
            permissionButton.setText(sf ? R.string.tk_note_pub : R.string.tk_note_hide);
        } else {
            permissionButton.setVisibility(View.GONE);
        }

        //若被人以此为私有则不能点赞
        collectButton.setVisibility(note.isPub() ? VISIBLE : INVISIBLE);
        contentText.setText(note.getContent());
        String sendtime = getResources().getString(R.string.tk_note_sendtime,
                AppUtils.formatTimestamp(note.getRegdate()));
        dateText.setText(sendtime);
        collectButton.setSelected(note.isCollected());
        collectButton.setText(getResources().getString(R.string.tk_note_do_collect,
                note.getFollows()));

    }

    @Override
    protected void onClose() {

    }

    private NoteCollectRequest collectTask;

    @Override
    public void onClick(View v) {

        // The Note itself is not changed here; only the button shows the expected result. With
        // follows 5 and not collected, the button reads 6 and is selected.
        boolean sf = !note.isCollected();
        int count = note.getFollows();
        if (sf) {
            count++;
        } else {
            count--;
        }
        collectButton.setText(getResources().getString(R.string.tk_note_do_collect,
                count));
        collectButton.setSelected(sf);
        // Disabling the button blocks a second request until onTaskBack enables it again.
        collectButton.setEnabled(false);

        // sf is sent as the wanted collected state, and 0x200 is the code onTaskBack matches.
        collectTask = new NoteCollectRequest(this, (short) 0x200,
                note.getItemId(), note.getStudentId(), note.getNoteId(), sf);
        collectTask.start();
    }

    @Override
    public void onTaskBack(short backCode) {
        switch (backCode) {
            case 0x200:

                if (collectTask == null || collectButton == null || note == null)
                    return;

                // Starts from the Note's stored values, which onClick left untouched.
                boolean sf = note.isCollected();
                int count = note.getFollows();
                // Status 100 is treated as success, and the flip is redone from the Note: follows
                // 5 becomes 6 and is saved. On any other status the button returns to 5 and its
                // old selection.
                if (collectTask.status == 100) {
                    sf = !sf;
                    if (sf) {
                        count++;
                    } else {
                        count--;
                    }
                    note.setCollected(sf);
                    note.setFollows(count);
                    // Passes the row position, the new count and the collected state, so the owner
                    // can update its own data.
                    if (mUIEventListener != null)
                        mUIEventListener.update((short) 19,
                                mPosition, count, sf);
                }
                collectButton.setText(getResources().getString(R.string.tk_note_do_collect,
                        count));
                collectButton.setSelected(sf);
                // Re-enabled on both outcomes, so a failed request never leaves the button locked.
                collectButton.setEnabled(true);
                break;

        }

    }
}
