/*
 * Lists the user's notes by question type in tabs, with paging, deletion by long press and a way
 * into practice over the listed questions. Command 21 fetches the types, builds one tab per type
 * and sums their counts; command 18 then loads pages of notes for the selected type. A tap fetches
 * question details with command 20, one request per row from startIndex on; after the last reply
 * the cached questions go to TikuState.selectedQuestions and practice opens. A LoadMoreEvent with
 * value 1 from the practice screen loads the next page, answered by LoadEvent 1 or 2.
 */
package com.belrefen.tiku.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.bus.value.LoadMoreEvent;
import com.belrefen.bus.value.LoadEvent;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.NoteAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.request2.NoteCollectRequest;
import com.belrefen.tiku.request2.NoteDeleteRequest;
import com.belrefen.tiku.request2.NoteListRequest;
import com.belrefen.tiku.request2.QuestionDetailRequest;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.ArrayList;
import java.util.List;

public class NoteListFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback, UpdateListener {


    private EmptyViewHolder pageHelper;
    private NoteAdapter noteAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TabLayout tabLayout;
    private TextView sumText;

    private int subjectId;
    /**
     * Next page to request, starting at 1; it grows only after a page with notes arrives. Page 1
     * replaces the adapter and later pages append to it.
     */
    private int pageIndex = 1;
    private List<QuestionType> questionTypes;
    private QuestionType currentType;

    /**
     * True while a page is loading for the practice screen; it blocks repeat LoadMoreEvents and
     * makes that page's details load and hand over by themselves.
     */
    private boolean fromPractice;
    /**
     * Questions given to practice, rebuilt from TikuState.questionCache each time practice starts.
     */
    private ArrayList<Question> selectedQuestions;
    /**
     * Row last tapped or being deleted; also the start question index for practice.
     */
    private int position;
    /**
     * Number of leading rows whose question detail has been fetched; tapping one of them starts
     * practice at once.
     */
    private int startIndex;

    private NoteListRequest noteListTask;
    /**
     * Its command 22 reply decides whether a row leaves the list.
     */
    private NoteCollectRequest deleteTask;
    private NoteDeleteRequest deleteRemoteTask;
    private QuestionDetailRequest noteDetailTask;

    private int totalCount;

    private void updateCountText() {
        sumText.setText(String.format("共有%s条笔记", totalCount));
    }

    /**
     * Each call replaces noteDetailTask, so onClose can stop only the latest detail request.
     */
    private void loadNoteDetail(int position) {
        Note note = (Note) noteAdapter.getItem(position);
        noteDetailTask = new QuestionDetailRequest(NoteListFragment.this, (short) 20, note.getItemId());
        noteDetailTask.start();
    }

    /**
     * resetPage goes back to page 1 with no fetched rows. Command 18 pages the current type's
     * notes and starts the spinner only for a first page not already refreshing. Command 21 passes
     * type 0, and any other command does nothing.
     */
    private void loadNotes(short command, boolean resetPage) {
        NoteListRequest task = null;
        if (resetPage) {
            pageIndex = 1;
            startIndex = 0;
            if (selectedQuestions != null) {
                selectedQuestions.clear();
            }
        }
        if (command == 18) {
            if (pageIndex == 1 && !refreshLayout.isRefreshing()) {
                refreshLayout.startRefresh(mActivity);
            }
            task = new NoteListRequest(this, (short) 18, currentType.getType(), 0, true, pageIndex, "noteListType");
        } else if (command == 21) {
            task = new NoteListRequest(this, (short) 21, 0, 0, true, pageIndex, "noteListType");
        } else {
            return;
        }
        noteListTask = task;
        noteListTask.start();
    }

    /**
     * Looks up each row's question in TikuState.questionCache by item id, in row order, so row i
     * maps to question i. selectedQuestions must already exist. With any questions it answers the
     * practice screen with LoadEvent 1, or sets TikuState and DoQuestionFragment for practice mode
     * at position and raises UI event 5.
     */
    private void startPracticeFromNotes() {
        selectedQuestions.clear();
        for (int i = 0; i < noteAdapter.getItems().size(); i++) {
            int itemId = ((Note) noteAdapter.getItems().get(i)).getItemId();
            Question question = TikuState.getInstance().questionCache.get(itemId);
            selectedQuestions.add(question);
        }
        if (selectedQuestions != null && selectedQuestions.size() > 0) {
            TikuState.getInstance().selectedQuestions = selectedQuestions;
            if (fromPractice) {
                postRxBus(new LoadEvent(1));
                fromPractice = false;
            } else {
                TikuState.getInstance().lastQuestionIndex = position;
                TikuState.getInstance().taskType = 130;
                DoQuestionFragment.isPracticeMode = true;
                DoQuestionFragment.isExamMode = false;
                DoQuestionFragment.isReviewMode = false;
                TikuState.getInstance().fromType = 78;
                TikuState.eventCode = 103;
                sendUIEvent((short) 5);
            }
        }
    }


    /**
     * An own note also gets a NoteDeleteRequest with command 23; the list itself changes only on
     * the command 22 reply.
     */
    private void deleteNote(int position) {
        showProgressDialog();
        this.position = position;
        Note note = (Note) noteAdapter.getItem(position);
        if (note.isMine()) {
            deleteRemoteTask = new NoteDeleteRequest(this, (short) 23, note.getItemId(), note.getStudentId(), note.getNoteId(), false);
            deleteRemoteTask.start();
        }
        deleteTask = new NoteCollectRequest(this, (short) 22, note.getItemId(), note.getStudentId(), note.getNoteId(), false);
        deleteTask.start();
    }

    /**
     * Direction 1, or any refresh before a type is chosen, reloads from scratch through command
     * 21. Other directions load page pageIndex of the current type: after two pages it is 3.
     */
    @Override
    public void onRefresh(SwipeRefreshLayout layout, int direction) {
        boolean resetPage = (direction == 1);
        fromPractice = false;
        showProgressDialog();
        loadNotes(resetPage || currentType == null ? (short) 21 : (short) 18, resetPage);
    }

    @Override
    protected void doOnNext(Object o) {
        super.doOnNext(o);
        // Ignored while a practice load is pending, so repeated events cannot overlap page loads.
        if (o instanceof LoadMoreEvent && 1 == ((LoadMoreEvent) o).getValue()) {
            if (fromPractice) {
                return;
            }
            fromPractice = true;
            loadNotes((short) 18, false);
        }
    }


    @Override
    protected int getBody() {
        return R.layout.tk_fm_my_note;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClose() {
        AppUtils.stopTasksIn(noteListTask, noteDetailTask);
    }

    @Override
    public void onInit() {
        tabLayout = (TabLayout) root.findViewById(R.id.tl_option_type);
        sumText = (TextView) root.findViewById(R.id.tv_item_sum);
        pageHelper = new EmptyViewHolder();
        pageHelper.bindListView(root.findViewById(R.id.tk_my_note_container));
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        listView = pageHelper.getListView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pageHelper.setImageAndText(R.drawable.icon_empty_cow, "暂无笔记\n好记性不如烂笔头。");
        registerRxBus(LoadMoreEvent.class);
    }

    /**
     * Time of the last accepted tap, for the 500 ms guard below.
     */
    private long lastClickTime;

    /**
     * Taps within 500 ms of the last one are dropped. Otherwise details are requested for every
     * row from startIndex to the end, e.g. 6 requests for 10 rows with startIndex 4, and case 20
     * starts practice once all have answered.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long time = System.currentTimeMillis();
        if ((time - lastClickTime) < 500) {
            return;
        }
        lastClickTime = time;
        this.position = position;
        if (position < startIndex) {
            startPracticeFromNotes();
        } else {
            showProgressDialog();
            if (selectedQuestions == null) {
                selectedQuestions = new ArrayList<Question>();
            }
            for (int i = startIndex; i < noteAdapter.getCount(); i++) {
                loadNoteDetail(i);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new ConfirmDialogFragment("确认删除？删除将无法找回。").setConfirmText("确认").setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(long timeStamp, Object... params) {
                deleteNote(position);
            }
        }).showDialog(getFragmentManager());
        return true;
    }

    /**
     * subjectId starts at 0, so the first resume loads the types; later resumes reload only after
     * a subject change.
     */
    @Override
    public void onResume() {
        super.onResume();
        int temp = Integer.parseInt(User.me().getSubjectId());
        if (temp != subjectId) {
            subjectId = temp;
            loadNotes((short) 21, true);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tab callbacks only toggle the custom button's selected state; tabs without a custom view
        // are skipped.
        if (tabLayout.getTabCount() == 0 || tab.getCustomView() == null) {
            return;
        }
        tab.getCustomView().findViewById(R.id.tv_option_type_btn).setSelected(true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tabLayout.getTabCount() == 0 || tab.getCustomView() == null) {
            return;
        }
        tab.getCustomView().findViewById(R.id.tv_option_type_btn).setSelected(true);
        // Choosing a tab switches currentType, clears fromPractice and reloads from page 1.
        currentType = questionTypes.get(tab.getPosition());
        fromPractice = false;
        loadNotes((short) 18, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tabLayout.getTabCount() == 0 || tab.getCustomView() == null) {
            return;
        }
        tab.getCustomView().findViewById(R.id.tv_option_type_btn).setSelected(false);
    }

    @Override
    public void onTaskBack(short command) {
        StatusRetTask.extractFlags(command);
        StatusRetTask.extractCode(command);
        switch (command) {
            case 21:
                // Tabs are rebuilt on each types reply. No types means no notes, so the list,
                // count and tabs are hidden behind the empty page.
                tabLayout.removeAllTabs();
                questionTypes = noteListTask.questionTypes;
                if (questionTypes == null || questionTypes.size() == 0) {
                    hideProgressDialog();
                    pageHelper.setImageAndText(R.drawable.icon_empty_cow, "暂无笔记\n好记性不如烂笔头");
                    refreshLayout.setVisibility(View.GONE);
                    pageHelper.setLayoutVisible(true);
                    sumText.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    return;
                }
                refreshLayout.setVisibility(View.VISIBLE);
                pageHelper.setLayoutVisible(false);
                sumText.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < questionTypes.size(); i++) {
                    tabLayout.addTab(tabLayout.newTab());
                }
                // The total is the sum of each type's num, so 3 and 5 give 8; a num that is not
                // numeric throws.
                totalCount = 0;
                for (int i = 0; i < questionTypes.size(); i++) {
                    QuestionType questionType = questionTypes.get(i);
                    totalCount += Integer.valueOf(questionType.getNum());
                }
                updateCountText();
                for (int i = 0; i < questionTypes.size(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(R.layout.item_option_type);
                    TextView btn = (TextView) tab.getCustomView().findViewById(R.id.tv_option_type_btn);
                    btn.setText(questionTypes.get(i).getName());
                }
                // The listener is attached only after the tabs exist; the first tab is then marked
                // by hand and its notes loaded with the page state left by the command 21 call.
                tabLayout.setOnTabSelectedListener(this);
                tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_option_type_btn).setSelected(true);
                currentType = questionTypes.get(0);
                loadNotes((short) 18, false);
                break;
            case 18:
                hideProgressDialog();
                refreshLayout.setRefreshing(false);
                // A nonzero status is a failure: on page 1 the empty page replaces the list, a
                // pending practice load gets LoadEvent 2, and direction 1 is set.
                if (noteListTask.status != 0) {
                    if (pageIndex == 1) {
                        pageHelper.setLayoutVisible(true);
                        tabLayout.setVisibility(View.GONE);
                        sumText.setVisibility(View.GONE);
                    }
                    toast(noteListTask.message);
                    if (fromPractice) {
                        fromPractice = false;
                        postRxBus(new LoadEvent(2));
                    }
                    refreshLayout.setDirection(1);
                    return;
                }
                List<Note> notes = noteListTask.notes;
                // An empty page ends paging: page 1 shows the empty page, later pages show the
                // message, and the practice screen always gets LoadEvent 2.
                if (notes == null || notes.size() <= 0) {
                    if (pageIndex == 1) {
                        pageHelper.setLayoutVisible(true);
                        tabLayout.setVisibility(View.GONE);
                        sumText.setVisibility(View.GONE);
                    } else {
                        toast(noteListTask.message);
                    }
                    fromPractice = false;
                    postRxBus(new LoadEvent(2));
                    refreshLayout.setDirection(1);
                    return;
                }
                if (pageIndex == 1) {
                    pageHelper.setLayoutVisible(false);
                    tabLayout.setVisibility(View.VISIBLE);
                    sumText.setVisibility(View.VISIBLE);
                    noteAdapter = new NoteAdapter(notes, null);
                    listView.setAdapter(noteAdapter);
                } else {
                    noteAdapter.addItems(notes);
                }
                // For the practice screen the new rows' details load right away, starting at the
                // first unfetched row, so case 20 hands over the longer list.
                if (fromPractice) {
                    position = startIndex;
                    if (selectedQuestions == null) {
                        selectedQuestions = new ArrayList<Question>();
                    }
                    for (int i = startIndex; i < noteAdapter.getCount(); i++) {
                        loadNoteDetail(i);
                    }
                }
                // Direction 0 follows a page with notes, and direction 1 follows a failure or an
                // empty page.
                pageIndex++;
                refreshLayout.setDirection(0);
                break;
            case 22:
                hideProgressDialog();
                if (deleteTask == null) {
                    break;
                }
                // collect answers 100 on success; an own note is deleted by command 23 as well,
                // which may remove it first, so its collect reply does not decide.
                if (deleteTask.status == 100 || ((Note) noteAdapter.getItem(position)).isMine()) {
                    // When a fetched row is removed, startIndex drops by one to stay in step with
                    // the rows.
                    if (position < startIndex) {
                        startIndex--;
                    }
                    updateCountText();
                    noteAdapter.removeItem(position);
                    // Removing the last row reloads the types, which may end on the empty page.
                    if (noteAdapter.getCount() == 0) {
                        loadNotes((short) 21, true);
                    } else {
                        noteAdapter.notifyDataSetChanged();
                    }
                } else {
                    toast(deleteTask.message);
                }
                deleteTask = null;
                break;
            case 20:
                // Each detail reply counts one fetched row; with 10 rows and startIndex 4, the
                // sixth reply brings it to 10 and starts practice.
                startIndex++;
                if (startIndex >= noteAdapter.getCount()) {
                    startPracticeFromNotes();
                    hideProgressDialog();
                    noteDetailTask = null;
                }
                break;
            default:
                // Every other command, among them the command 23 reply, lowers the total by one
                // and redraws it.
                totalCount--;
                updateCountText();
                break;
        }
    }

    @Override
    public void update(short command, Object... params) {

    }
}
