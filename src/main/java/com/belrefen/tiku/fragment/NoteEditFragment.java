/*
 * Edits the note on the question held in TikuState.question, prefilled from
 * QuestionNoteListFragment.editingNote when that note has content. Events from the
 * ErasableEditText drive a 500-character counter, an emoji filter and the submit button's
 * visibility. A wheel dialog sets the static isPublic flag. Submitting sends a NoteHandleRequest
 * with command 256; on status 100 onTaskBack posts a NoteUpdateEvent and closes, otherwise it
 * shows the server message.
 */
package com.belrefen.tiku.fragment;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.belrefen.bus.value.NoteUpdateEvent;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.ui.wheel.SingleWheelDialog;
import com.belrefen.common.ui.wheel.SingleWheelPicker;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.StringUtil;
import com.belrefen.common.util.TextChecker;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request2.NoteHandleRequest;
import com.belrefen.util.app.LayoutAdjuster;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.util.ui.view.ErasableEditText;

public class NoteEditFragment extends BaseTitleFragment implements SingleWheelPicker.OnWheelSelectListener, TaskCallback, ItemClickListener {

    /**
     * Static, so the value outlives any single instance; onInit resets it from the edited note, or
     * to true.
     */
    public static boolean isPublic;

    private TextView submitBtn;
    private TextView counterText;
    private ErasableEditText contentEdit;
    private TextView permissionBtn;


    private SingleWheelDialog permissionDialog;

    private boolean originalPublic;
    private Question question;
    private Note note;
    private NoteHandleRequest saveTask;
    /**
     * Text saved on editor event 5 and restored when event 3 finds emoji; cleared on event 4.
     */
    private String cachedText;


    /**
     * Shows the characters left out of 500: length 480 shows 20 in the normal colour, and length
     * 512 shows -12 in red. The limit is only displayed, not enforced.
     */
    private void updateCounter(int length) {
        int nums = 500 - length;
        counterText.setText(nums + "");
        if (nums < 0) {
            counterText.setTextColor(0xFFFF0000);
        } else {
            counterText.setTextColor(0xFF89CDE0);
        }
    }

    /**
     * When the edited note was collected and is now private, the returned note's follows drop by
     * one, e.g. 5 becomes 4. The event id is the question's pid when above 0, else its item id,
     * the same rule the request uses.
     */
    private void notifyNoteChanged() {
        Note n = saveTask.note;
        if (note != null) {
            if (note.isCollected() && !isPublic) {
                n.setFollows(note.getFollows() - 1);
            }
        }
        int id = question.getPid() > 0 ? question.getPid() : question.getItemId();
        postRxBus(new NoteUpdateEvent(id));

    }

    /**
     * The icon and label come from isPublic; the arrow icon always sits on the right.
     */
    private void updatePermissionView() {
        int id = R.drawable.tk_note_pub;
        int desId = R.string.tk_note_pub;
        if (!isPublic) {
            id = R.drawable.tk_note_lock;
            desId = R.string.tk_note_lock;
        }
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        permissionBtn.setCompoundDrawablesWithIntrinsicBounds(id, 0, R.drawable.icon_arrow_enter_tiku_index, 0);
        permissionBtn.setText(desId);
        if (originalPublic != isPublic) {
            originalPublic = isPublic;
        }
    }


    @Override
    public void onCancel() {
        permissionDialog.dismiss();
    }


    @Override
    public void onItemClick(View v, int event) {
        // Only events from the note editor count. Event 3 restores cachedText if emoji appear,
        // puts the cursor at its end, shows submit and updates the counter. Event 4 hides submit,
        // and event 5 snapshots the text so a later event 3 can roll back to it.
        if (v.getId() == R.id.tk_note_edit) {
            switch (event) {
                case 3:
                    if (StringUtil.containsEmoji(contentEdit.getText().toString())) {
                        toast(R.string.tk_hint_not_send_emoji);
                        contentEdit.setText(cachedText);
                        contentEdit.setSelection(contentEdit.getText().length());
                    }
                    submitBtn.setVisibility(View.VISIBLE);
                    updateCounter(contentEdit.getText().toString().length());
                    break;
                case 4:
                    cachedText = null;
                    submitBtn.setVisibility(View.GONE);
                    break;
                case 5:
                    cachedText = contentEdit.getText().toString();
                    break;
            }
        }
    }


    @Override
    public void onSelect(String data, int index) {
        // Wheel index 0 is the public choice; any other index makes the note private.
        isPublic = (0 == index);
        updatePermissionView();
        permissionDialog.dismiss();
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_note_edit;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.gen_btn_topleft == id) {// 隐藏软键盘
            AppUtils.hideSoftKeyboard(mActivity);
            finish();
        } else if (R.id.tk_note_permiss_btn == id) {
            // A new dialog is built on each tap, always starting at index 0.
            permissionDialog = new SingleWheelDialog(mActivity, new String[]{"公开", "仅自己可见"}, 0);
            permissionDialog.getWheelPicker().setOnDataChangedListener(this);
            permissionDialog.show();
        } else if (R.id.gen_btn_topright == id) {
            String content = contentEdit.getText().toString();
            // Blank content is refused before any request; otherwise the progress dialog stays up
            // until onTaskBack.
            if (TextChecker.isBlankText(content)) {
                toast(R.string.tk_note_error_input_none);
                return;
            }
            showProgressDialog();
            // Parent id when above 0, else the item id. note is null when no note with content was
            // being edited.
            int id2 = question.getPid() > 0 ? question.getPid() : question.getItemId();
            saveTask = new NoteHandleRequest(this, (short) 256, isPublic, content, id2, note);
            saveTask.start();
        }
    }


    @Override
    public void onClose() {
        AppUtils.stopTasksIn(saveTask);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onInit() {
        setTitle(R.string.write_note_str);
        addBackImage();
        LayoutAdjuster.attachTo(getActivity());
        // 低于4.4时，底部留出状态栏高度
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            root.findViewById(R.id.tk_note_edit_ll).setPadding(0, 0, 0, getStatusBarHeight());
        }
        submitBtn = (TextView) addRightText(R.string.submit_str);
        submitBtn.setOnClickListener(this);
        submitBtn.setVisibility(View.GONE);
        contentEdit = (ErasableEditText) root.findViewById(R.id.tk_note_edit);
        contentEdit.setEventListener(this);
        counterText = (TextView) root.findViewById(R.id.tk_note_input_num);
        permissionBtn = (TextView) root.findViewById(R.id.tk_note_permiss_btn);
        permissionBtn.setOnClickListener(this);
        // Both the question and the edited note come from static or shared state, so they must be
        // set before this screen opens.
        question = TikuState.getInstance().question;
        if (question == null) {
            finish();
        }
        note = QuestionNoteListFragment.editingNote;
        if (note != null && note.getContent() != null) {
            String text = note.getContent();
            contentEdit.setText(text);
            contentEdit.setSelection(text.length());
            isPublic = note.isPub();
        } else {
            // With no existing content the note starts public and the counter at 500.
            isPublic = true;
            updateCounter(0);
        }
        updatePermissionView();
        // Set after updatePermissionView so both flags start equal.
        originalPublic = isPublic;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTaskBack(short cmd) {
        switch (cmd) {
            case 256:
                hideProgressDialog();
                // Status 100 means success, so the screen notifies listeners and closes; any other
                // status keeps it open and shows the server message.
                if (saveTask.status == 100) {
                    // 通知更新
                    notifyNoteChanged();
                    finish();
                    return;
                }
                toast(saveTask.message);
                break;

        }

    }
}
