/*
 * Lists the notes of the question taken from TikuState, requested page by page with task id 100.
 * onInit binds the views and loads page 1. onTaskBack fills the adapter, then uses the first note
 * to decide whether the action adds or edits, and advances page. onResume merges a note handed
 * back through pendingNote. A NoteUpdateEvent reloads from page 1, event 19 forwards a praise
 * change on the bus, and onClose clears editingNote and stops the request.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.bus.value.NoteEvent;
import com.belrefen.bus.value.NoteUpdateEvent;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.NoteAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request2.NoteListRequest;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

/**
 * Note list for the current question. Pages load through NoteListRequest, and the static
 * pendingNote and editingNote fields carry a note between this screen and the one that adds or
 * edits it.
 */
public class QuestionNoteListFragment extends BaseTitleFragment implements OnRefreshListener, TaskCallback,
    UpdateListener {

    /**
     * Read from TikuState in onInit; if it is null the fragment finishes before any load, so
     * loadNotes can read it directly.
     */
    private Question question;
    private ListView listView;
    private NoteAdapter noteAdapter;
    /**
     * The request in flight; set to null once its result is handled, so a second callback for it
     * is ignored.
     */
    private NoteListRequest noteTask;
    /**
     * 1-based number of the next page to request. It is reset to 1 by a pull-down refresh or a
     * NoteUpdateEvent and incremented only after a page that returned notes.
     */
    private int page = 1;
    /**
     * Title-bar action whose text switches between add and edit; a click always runs
     * addClickListener.
     */
    private TextView actionText;
    /**
     * Gives access to the list, its refresh layout and the empty layout with its add button.
     */
    private EmptyViewHolder listHolder;
    /**
     * Set by another screen and consumed once in onResume, which resets it to null.
     */
    public static Note pendingNote;
    /**
     * The user's own note when it heads the list. onResume edits it in place rather than adding a
     * second copy, and onClose clears it.
     */
    public static Note editingNote = null;
    /**
     * Its direction starts at 0 and is set back to 0 after a first page with notes. It becomes 1
     * after an empty later page or any failure.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared by the title-bar action and the empty layout's button, so both lead to the same
     * screen.
     */
    private OnClickListener addClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The page value must be set before the UI event is sent, because the handler of event
            // 5 reads it to decide where to go.
            TikuState.eventCode = 201;
            sendUIEvent((short) 5);
        }
    };

    /**
     * Does nothing until onInit has bound refreshLayout and the fragment is attached. Only the
     * first page shows the refresh spinner.
     */
    private void loadNotes() {
        if (refreshLayout == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }

        if (page == 1) {
            refreshLayout.startRefresh(mActivity);
        }
        // A question with a positive pid is keyed by pid; otherwise its own item id is used. The
        // same rule is used in update so both refer to the same note list.
        int pid = question.getPid() > 0 ? question.getPid() : question.getItemId();
        // Any earlier request is passed to stopRunnableTask before noteTask is replaced, so only
        // the latest request is tracked.
        AppUtils.stopRunnableTask(noteTask);
        // Task id 100 must match the case handled in onTaskBack, or the result is never applied.
        noteTask = new NoteListRequest(this, (short) 100, 0, pid, false, page,
            "noteList");
        ((NoteListRequest)noteTask).start();
    }

    /*
     * 下拉刷新或加载更多
     */
    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int mode) {
        // Mode 1 restarts from the first page. Any other mode loads the next page.
        if (mode == 1) {
            page = 1;
        }

        loadNotes();
    }

    @Override
    protected void doOnNext(Object obj){
        if(obj instanceof NoteUpdateEvent){
            // A NoteUpdateEvent on the bus reloads everything from page 1.
            page = 1;
            loadNotes();
        }
    }
    /**
     * Layout used as the fragment body, whose list and empty view listHolder binds in onInit.
     */
    @Override
    protected int getBody() {
        return R.layout.gen_empty_listview;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the top-left back button is handled; other clicks do nothing.
        if (vid == R.id.gen_btn_topleft) {
            finish();
        }
    }

    @Override
    public void onClose() {
        // Clears the static note so a later screen does not edit a note from this list, and stops
        // any request still running.
        QuestionNoteListFragment.editingNote = null;
        AppUtils.stopRunnableTask(noteTask);
    }

    @Override
    public void onInit() {
        // The right text starts empty and reads add or edit only after a result or a resumed note
        // sets it.
        setTitle(R.string.tk_note_title);
        addBackImage();
        actionText = (TextView)addRightText("");
        actionText.setOnClickListener(addClickListener);
        listHolder = new EmptyViewHolder();
        listHolder.bindListView(root);
        refreshLayout = listHolder.getRefreshLayout();
        // Later results switch this to 1 when no more notes come back and back to 0 after a first
        // page with notes.
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);

        listView = listHolder.getListView();
        // The adapter starts with no items; pages arrive through setItems and addItems, and a new
        // own note through addItem.
        noteAdapter = new NoteAdapter(null, this);
        listView.setAdapter(noteAdapter);
        // From here on, NoteUpdateEvent objects on the bus reach doOnNext.
        registerRxBus(NoteUpdateEvent.class);
        question = TikuState.getInstance().question;
        // The views are already set up before this check, so finishing early leaves no half-bound
        // fields.
        if (question == null) {
            finish();
            return;
        }
        loadNotes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If editingNote exists, only its content is replaced. Otherwise the pending note becomes
        // editingNote and is inserted at the top, which hides the empty view and switches the
        // action to edit.
        if (QuestionNoteListFragment.pendingNote != null) {
            if (QuestionNoteListFragment.editingNote != null) {
                // Only the text is copied, so the note keeps its id and other fields.
                editingNote.setContent(QuestionNoteListFragment.pendingNote.getContent());
                noteAdapter.notifyDataSetChanged();
            } else {
                QuestionNoteListFragment.editingNote = QuestionNoteListFragment.pendingNote;
                // Inserted at index 0, where onTaskBack also looks for the user's own note.
                noteAdapter.addItem(0, QuestionNoteListFragment.pendingNote);

                listHolder.setLayoutVisible(false);
                actionText.setText(R.string.tk_note_edit);
            }
            // Cleared so that a later resume does not apply the same note again.
            QuestionNoteListFragment.pendingNote = null;
        }
    }

    /**
     * Called when a request finishes; only task id 100 is handled.
     */
    @Override
    public void onTaskBack(short taskId) {
        switch (taskId) {
        case 100:
            // A callback that finds noteTask already released is ignored.
            if (noteTask == null) {
                break;
            }
            // The spinner is stopped for every outcome, including later pages that never started
            // it.
            refreshLayout.setRefreshing(false);

            String str;
            List<Note> notes;
            // 成功
            if (noteTask.status == 100
                || noteTask.status == 0) {
                // Status 100 and status 0 both count as success.
                notes = ((NoteListRequest)noteTask).notes;
                // 首次
                if (page == 1) {
                    // 没有笔记
                    if (notes == null || notes.size() == 0) {
                        // Example: page 1 with no notes shows the empty layout with an add button,
                        // and page stays 1, so the next pull asks for page 1 again.
                        str = getString(R.string.tk_note_add_first);
                        listHolder.setButtonVisibility(View.VISIBLE).setButtonText(str)
                            .setButtonClickListener(addClickListener)
                            .setLayoutVisible(true);

                    } else {
                        listHolder.setLayoutVisible(false);
                        // Page 1 goes through setItems, while later pages go through addItems.
                        noteAdapter.setItems(notes);

                        // Only the first note is checked for ownership. The user's note is
                        // expected to come first, and editingNote is decided from it.
                        Note me = notes.get(0);
                        if (me.isMine()) {
                            actionText.setText(R.string.tk_note_edit);
                            QuestionNoteListFragment.editingNote = me;
                        } else { // 不是自己的笔记
                            QuestionNoteListFragment.editingNote = null;
                            actionText.setText(R.string.tk_note_add);
                        }
                        refreshLayout.setDirection(0);
                        // page advances only after a non-empty result, so an empty or failed load
                        // retries the same page.
                        page++;
                    }

                } else {// 加载更多
                    if (notes == null || notes.size() == 0) {
                        // Direction 1 is set once no more notes come back; a first page with notes
                        // sets it back to 0.
                        refreshLayout
                            .setDirection(1);
                        // Shows the message carried by the finished request.
                        toast(((NoteListRequest)noteTask).message);
                    } else {
                        // Example: after pages 1 and 2 returned notes, page is 3, and the next
                        // pull requests page 3.
                        noteAdapter.addItems(notes);
                        page++;
                    }
                }
            } else {// 失败
                // Every failure sets direction 1, whatever the page.
                refreshLayout.setDirection(1);
                // On failure, later pages only show a toast. A failed first page shows the "add
                // first note" empty state, as if no notes existed.
                if (page != 1) {
                    toast(((NoteListRequest)noteTask).message);
                } else {
                    // The action goes back to add along with the empty state.
                    actionText.setText(R.string.tk_note_add);
                    str = getString(R.string.tk_note_add_first);
                    listHolder.setButtonVisibility(View.VISIBLE)
                        .setButtonText(str).setButtonClickListener(addClickListener)
                        .setLayoutVisible(true);
                }
            }
            // Released so onClose has no finished task to stop.
            noteTask = null;
            break;
        }
    }

    @Override
    public void update(short eventID, Object... args) {
        switch (eventID) {
        case 19:
            // Event 19 arguments in order: praise as an int, isCancel as an int, and whether it is
            // the user's note as a boolean. They are forwarded on the bus together with the
            // question id.
            int praise = (int)args[0];
            int isCancel = (int)args[1];
            boolean userNote = (boolean)args[2];
            int pid = question.getPid() > 0 ? question.getPid() : question.getItemId();
            postRxBus(new NoteEvent(praise, isCancel, userNote, pid));
            break;
        }
    }
}
