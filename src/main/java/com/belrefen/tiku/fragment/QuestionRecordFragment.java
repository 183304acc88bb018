/*
 * Lists the signed-in user's wrong-answer (record type 2) or favourite questions for the current
 * subject, with one tab per question type, and opens the chosen rows in a question pager. onResume
 * starts a type-list request when the subject changes, and its result builds the tabs, sums the
 * counts, selects the first tab and calls reload(), which fetches page 1. A row click fetches
 * details for every row not yet fetched; when all have answered, openQuestionPager hands the
 * cached questions to the callback or posts a UI event. Every async result comes back through
 * onTaskBack, which branches on the code passed to each request. The handlers share the paging
 * state pageNo, loading, loadedCount and pendingAutoLoad.
 */
package com.belrefen.tiku.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.bus.value.LoadEvent;
import com.belrefen.bus.value.LoadMoreEvent;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.dialog.BottomSurveyDialog;
import com.belrefen.common.util.AppUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.RecordAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.request2.AddCollectionRequest;
import com.belrefen.tiku.request2.CancelErrorItemRequest;
import com.belrefen.tiku.request2.FavoriteExamRequest;
import com.belrefen.tiku.request2.QuestionDetailRequest;
import com.belrefen.tiku.request2.QuestionListRequest;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.ArrayList;
import java.util.List;

public class QuestionRecordFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SwipeRefreshLayout.OnRefreshListener, TaskCallback, UpdateListener {


    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private EmptyViewHolder listHelper;
    private RecordAdapter adapter;
    /**
     * The list or type-list request now in flight; onTaskBack reads its questions and
     * questionTypes fields, and sets it to null after each page result.
     */
    private QuestionListRequest loadTask;
    /**
     * Used only when recordType is 2, and set to null once its code-10 result has been handled.
     */
    private CancelErrorItemRequest removeTask;
    /**
     * Used for any recordType other than 2, and set to null once its code-11 result has been
     * handled.
     */
    private FavoriteExamRequest removeByIdTask;

    private int subjectId;
    private int recordType;//2错题 3收藏
    private RecordCallback listener;

    private TabLayout tabLayout;
    private TextView questionTypeText;
    private TextView sumText;//共xx题
    private View identifyView;

    private QuestionType currentType;
    private List<QuestionType> typeList;
    /**
     * The next page to request; page 1 replaces the adapter contents, and the counter only moves
     * forward after a page that returned questions.
     */
    private int pageNo = 1;
    /**
     * Blocks overlapping loadList calls; it is cleared by any code-1 result or when a refresh
     * replaces loadTask.
     */
    private boolean loading;
    /**
     * The sum of the per-type counts from the last type-list result, reduced by one for each
     * successful delete and shown by updateCountText.
     */
    private int totalCount;
    /**
     * The row the pager should start at, and also the row removed when a delete result arrives.
     */
    private int selectedPosition;

    /**
     * The number of code-2 detail responses received since the last reset. Rows below this index
     * count as fetched, so clicking one of them opens the pager at once.
     */
    private int loadedCount;
    /**
     * Reused on each openQuestionPager call and stored in TikuState.questions, so it must stay in
     * the same order as the adapter rows.
     */
    List<Question> questions;
    //错题第一次需要发问卷
    private boolean surveyPending;

    /**
     * True while a LoadMoreEvent-driven load is running. The page result then fetches details on
     * its own, and openQuestionPager posts LoadEvent(1) instead of opening a pager.
     */
    private boolean pendingAutoLoad = false;

    /**
     * Clicks within 500 ms of the previous one are dropped, so double taps do not start a second
     * round of detail requests.
     */
    private long lastClickTime;

    @Override
    protected void doOnNext(Object o) {
        super.doOnNext(o);
        // Only a LoadMoreEvent whose value equals recordType loads the next page, and repeats are
        // ignored until pendingAutoLoad is cleared.
        if (o instanceof LoadMoreEvent) {
            int value = ((LoadMoreEvent) o).getValue();
            if (recordType == value) {
                if (!pendingAutoLoad) {
                    pendingAutoLoad = true;
                    loadList(false);
                }
            }
        }
    }

    @Override
    protected int getBody() {
        return R.layout.tk_record_item;
    }

    @Override
    public void onClick(View v) {
        // The empty-state button is wired to this listener in the code-5 branch when there are no
        // types.
        if (v.getId() == R.id.gen_empty_button) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInit() {
        if (getArguments() != null) {
            // Falls back to 2 (wrong items) when the argument is missing; with no arguments at all
            // recordType stays 0.
            recordType = getArguments().getInt("record_type", 2);
        }
        tabLayout = (TabLayout) root.findViewById(R.id.tl_option_type);
        questionTypeText = (TextView) root.findViewById(R.id.tk_question_type_text);
        sumText = (TextView) root.findViewById(R.id.tv_item_sum);
        identifyView = root.findViewById(R.id.tk_record_identify);
        listHelper = new EmptyViewHolder();
        listHelper.bindListView(root);
        refreshLayout = listHelper.getRefreshLayout();
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);
        listView = listHelper.getListView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // Needed for doOnNext to receive LoadMoreEvent.
        registerRxBus(LoadMoreEvent.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        selectedPosition = position;
        // Details for these rows were already fetched, so the pager opens straight away without
        // any requests.
        if (position < loadedCount) {
            openQuestionPager();
            return;
        }
        showProgressDialog();
        if (questions == null) {
            questions = new ArrayList<Question>();
        }
        // Requests details for every unfetched row, not just the clicked one. For example, with 20
        // rows and loadedCount 0, 20 code-2 requests start and the pager opens when the twentieth
        // reply arrives.
        for (int i = loadedCount; i < adapter.getCount(); i++) {
            requestQuestion(i);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment("确认删除？删除将无法找回。")
                .setConfirmText("确认")
                .setListener(new ConfirmDialogFragment.ConfirmListener() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(long id, Object... args) {
                        deleteQuestion(position);
                    }
                });
        dialog.showDialog(getFragmentManager());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        int subjectIdInonResume = Integer.parseInt(User.me().getSubjectId());
        // subjectId starts at 0, so the first resume with a non-zero subject always loads. A null
        // currentType makes the code-5 request cover all types before the tabs are rebuilt.
        if (subjectIdInonResume != subjectId) {
            showProgressDialog();
            subjectId = subjectIdInonResume;
            currentType = null;
            loadedCount = 0;
            pendingAutoLoad = false;
            pageNo = 1;
            AppUtils.stopRunnableTask(loadTask);
            loading = false;
            loadTask = new QuestionListRequest(this, (short) 5, recordType, pageNo, currentType, true);
            loadTask.start();
        }
        // The survey is shown at most once per pending flag, and only until the preference records
        // that it was answered.
        if (!UserPreferences.getHaveDoWrongQuestionSurvey(mActivity) && surveyPending) {
            surveyPending = false;
            showSurveyDialog("如何评价错题体验", 1);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // All three tab callbacks only toggle the selected state of the tab's custom text view;
        // tabs without a custom view are skipped.
        if (tabLayout.getTabCount() == 0) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        View underScoreView = customView.findViewById(R.id.tv_option_type_btn);
        underScoreView.setSelected(true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tabLayout.getTabCount() == 0) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        View underScoreView = customView.findViewById(R.id.tv_option_type_btn);
        underScoreView.setSelected(true);

        // Tabs are added in the same order as typeList, so the tab position indexes straight into
        // it.
        currentType = typeList.get(tab.getPosition());
        reload();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tabLayout.getTabCount() == 0) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        View underScoreView = customView.findViewById(R.id.tv_option_type_btn);
        underScoreView.setSelected(false);
    }

    @Override
    public void onTaskBack(short why) {
        // The short packs the request code given to each request with a status flag. Codes handled
        // here are 1 (list page), 2 (detail), 5 (type list), 10 and 11 (deletes); the survey
        // submissions use code 32, which falls through unhandled.
        short status = StatusRetTask.extractFlags(why);
        int code = StatusRetTask.extractCode(why);
        switch (code) {
            case 1:
                hideProgressDialog();
                loading = false;
                refreshLayout.setRefreshing(false);
                // A page result that arrives when no list request is current stops here, after the
                // spinner and the loading flag have already been reset.
                if (null == loadTask) {
                    return;
                }
                switch (status) {
                    case 0: {
                        if (loadTask.questions != null) {
                            // Page 1 replaces the adapter items and hides the empty layout; later
                            // pages append.
                            if (pageNo == 1) {
                                adapter.setItems(loadTask.questions);
                                listHelper.setLayoutVisible(false);
                            } else {
                                adapter.addItems(loadTask.questions);
                            }
                            // An auto-load triggered by a LoadMoreEvent fetches details for
                            // the newly appended rows straight away, so the pager can be refreshed
                            // with the longer list without a row click.
                            if (pendingAutoLoad) {
                                // Detail fetching starts at the first newly appended row, which
                                // becomes the pager's start index.
                                selectedPosition = loadedCount;
                                if (questions == null) {
                                    questions = new ArrayList<Question>();
                                }
                                for (int i = loadedCount; i < adapter.getCount(); i++) {
                                    requestQuestion(i);
                                }
                            }
                            pageNo++;
                        } else {
                            // A null page means there are no more items. On page 1 the list is
                            // cleared and the empty layout shown, and in every case the auto-load
                            // ends and LoadEvent(2) is posted.
                            if (pageNo == 1) {
                                adapter.clearItems();
                                listHelper.setLayoutVisible(true);
                            }
                            pendingAutoLoad = false;
                            postRxBus(new LoadEvent(2));
                        }
                        break;
                    }
                    case 4096: {
                        toast(loadTask.retMessage);
                        break;
                    }
                    case 16384: {
                        toast(R.string.gen_network_error);
                        break;
                    }
                    case 8192: {
                        User.me().logout(mActivity);
                        toast(R.string.gen_logout);
                        if (null != listener) {
                            listener.onLoggedOut();
                        }
                        break;
                    }

                }
                // Cleared after every status, so a late duplicate result hits the null check
                // above.
                loadTask = null;
                break;
            case 2:
                // Every detail response counts, whatever its outcome, and the pager opens once the
                // count reaches the adapter's row count.
                ++loadedCount;
                if (loadedCount < adapter.getCount()) {
                    break;
                }
                openQuestionPager();
                hideProgressDialog();
                break;
            case 5:
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // This branch reads the request that reported code 5, which is still held in
                // loadTask.
                typeList = loadTask.questionTypes;
                tabLayout.removeAllTabs();
                // No types means no records, so the list, count and tabs are hidden and an empty
                // view with a "go practise" button is shown.
                if (typeList == null || typeList.size() == 0) {
                    hideProgressDialog();
                    listHelper.setImageAndText(R.drawable.icon_empty_cow, recordType == 2 ? "难道你是传说中的学神？\n竟然没有错题…" : "暂无收藏\n难道没有你看中的题？");
                    listHelper.setButton("去做题试试", this);
                    refreshLayout.setVisibility(View.GONE);
                    listHelper.setLayoutVisible(true);
                    sumText.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    listHelper.setLayoutVisible(false);
                    sumText.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    // All tabs are added before their custom views are set, because getTabAt must
                    // find them in the next loop.
                    for (int i = 0; i < typeList.size(); i++) {
                        TabLayout.Tab tab = tabLayout.newTab();
                        tabLayout.addTab(tab);
                    }
                    totalCount = 0;
                    for (int i = 0; i < loadTask.questionTypes.size(); i++) {
                        QuestionType questionType = loadTask.questionTypes.get(i);
                        // Each type's count arrives as a string; for example, counts "3" and "5"
                        // give a totalCount of 8.
                        totalCount += Integer.valueOf(questionType.getNum());
                    }
                    updateCountText();
                    for (int i = 0; i < typeList.size(); i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        tab.setCustomView(R.layout.item_option_type);
                        TextView tv_option_type_btn = (TextView) tab.getCustomView().findViewById(R.id.tv_option_type_btn);
                        tv_option_type_btn.setText(typeList.get(i).getName());
                    }
                    // The listener is attached after the tabs are added, so creating them does not
                    // run onTabSelected. The first tab is then marked selected by hand and loaded
                    // once through reload().
                    tabLayout.setOnTabSelectedListener(this);
                    //外部进入加载选中状态
                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    tab.getCustomView().findViewById(R.id.tv_option_type_btn).setSelected(true);

                    currentType = typeList.get(0);
                    reload();
                }
                break;
            case 10: {
                hideProgressDialog();
                if (null == removeTask) {
                    break;
                }
                if (removeTask.success) {
                    // Removing a row below loadedCount shifts the fetched range down by one; for
                    // example, with loadedCount 5, deleting row 2 leaves 4.
                    if (selectedPosition < loadedCount) {
                        loadedCount--;
                    }
                    totalCount--;
                    updateCountText();
                    adapter.removeItem(selectedPosition);
                    // Only wrong-item deletes mark the shared record state as changed.
                    TikuState.getInstance().recordChanged = true;
                    if (adapter.getCount() == 0) {
                        // An emptied list is reloaded from page 1 so that the empty layout can
                        // appear.
                        reload();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    toast(removeTask.message);
                }
                removeTask = null;
                break;
            }
            case 11: {
                hideProgressDialog();
                if (null == removeByIdTask) {
                    break;
                }
                // Favourite deletes use the status flag (0 means success) instead of a success
                // field on the request.
                if (status == 0) {
                    if (selectedPosition < loadedCount) {
                        loadedCount--;
                    }
                    totalCount--;
                    updateCountText();
                    adapter.removeItem(selectedPosition);
                    if (adapter.getCount() == 0) {
                        reload();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    toast(removeByIdTask.retMessage);
                }
                removeByIdTask = null;
                break;
            }

        }
    }

    @Override
    public void update(short why, Object... args) {

    }

    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int direction) {
        // direction 1 restarts from the type-list request and rebuilds the tabs; direction 2
        // appends the next page of the current type.
        pendingAutoLoad = false;
        if (direction == 1) {
            showProgressDialog();
            loadedCount = 0;
            pageNo = 1;
            AppUtils.stopRunnableTask(loadTask);
            loading = false;
            loadTask = new QuestionListRequest(this, (short) 5, recordType, pageNo, currentType, true);
            loadTask.start();
        } else if (direction == 2) {
            showProgressDialog();
            loadList(false);
        }
    }

    public void setListener(RecordCallback listener) {
        this.listener = listener;
    }

    public void reload() {
        // Resets paging and loadedCount, so all details are fetched again on the next row click.
        pendingAutoLoad = false;
        pageNo = 1;
        loadedCount = 0;
        loadList(true);
    }

    private void openQuestionPager() {
        // Rebuilt in adapter-row order by looking up each row's item id in
        // TikuState.questionCache, so selectedPosition indexes the same question in this list.
        questions.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            int id = ((Question) adapter.getItems().get(i)).getItemId();
            Question question = TikuState.getInstance().questionCache.get(id);
            questions.add(question);
        }
        if (questions != null && questions.size() > 0) {
            TikuState.getInstance().questions = questions;
            // During an auto-load the updated list is published through LoadEvent(1), and the
            // method returns before the pager, survey flag or callback are touched.
            if (pendingAutoLoad) {
                postRxBus(new LoadEvent(1));
                pendingAutoLoad = false;
                return;
            }
            if (recordType == 2) {
                //如果是错题，需要发调查问卷
                surveyPending = true;
            }
            // A registered callback takes priority. Otherwise the shared TikuState and the
            // DoQuestionFragment mode flags are set (exam mode for wrong items, review mode for
            // favourites) before UI event 5 is sent.
            if (listener != null) {
                listener.onQuestionsSelected(questions, recordType == 2, selectedPosition);
            } else if (null != mUIListener) {
                TikuState.getInstance().startOffset = 0;
                TikuState.getInstance().lastQuestionIndex = selectedPosition;
                TikuState.getInstance().fromType = 78;
                TikuState.getInstance().taskType = 130;
                TikuState.eventCode = 103;
                DoQuestionFragment.isExamMode = recordType == 2;
                DoQuestionFragment.isReviewMode = recordType == 3;
                DoQuestionFragment.isPracticeMode = false;
                sendUIEvent((short) 5);
            }
        }
    }

    private void requestQuestion(int position) {
        Question question = (Question) adapter.getItem(position);
        // openQuestionPager later finds this question in TikuState.questionCache under the same
        // item id.
        QuestionDetailRequest request = new QuestionDetailRequest(this, (short) 2, question.getItemId());
        request.start();
    }

    private void loadList(boolean showAnimation) {
        // Returns at once while a list request is running; auto-load and the bottom refresh both
        // rely on this guard.
        if (loading) {
            return;
        }
        loading = true;
        if (pageNo == 1) {
            // The refresh spinner is shown only for first-page loads.
            refreshLayout.startRefresh(mActivity);
        }
        // Any previous list request is stopped before it is replaced, so its result cannot
        // overwrite the new one's.
        AppUtils.stopRunnableTask(loadTask);
        loadTask = new QuestionListRequest(this, (short) 1, recordType, pageNo, currentType, showAnimation);
        loadTask.start();
    }

    private void showSurveyDialog(String title, final int type) {
        // Type 1 asks about the wrong-item experience and type 3 asks about collecting offline
        // wrong items. Either answer to type 1 sets the preference, so the survey is not shown
        // again.
        BottomSurveyDialog surveyDialog = new BottomSurveyDialog(mActivity, false, true);
        surveyDialog.setQuestion(title);
        surveyDialog.setMode(type);
        surveyDialog.setListener(new BottomSurveyDialog.OnSurveyListener() {
            @Override
            public void onDissatisfied() {
                if (type == 1) {
                    UserPreferences.setHaveDoWrongQuestionSurvey(mActivity, true);
                    submitSurvey("如何评价错题体验？", "不满意");
                    // A "dissatisfied" answer to the first question opens the feedback page, while
                    // "satisfied" leads on to the type-3 follow-up question.
                    openFeedback();
                } else if (type == 3) {
                    submitSurvey("是否想把线下错题采集到这里？", "否");
                }
            }

            @Override
            public void onSatisfied() {
                if (type == 1) {
                    UserPreferences.setHaveDoWrongQuestionSurvey(mActivity, true);
                    submitSurvey("如何评价错题体验？", "满意");
                    showSurveyDialog("是否想把线下错题采集到这里？", 3);
                } else if (type == 3) {
                    submitSurvey("是否想把线下错题采集到这里？", "是");
                }
            }

            @Override
            public void onAllDissatisfied() {

            }

            @Override
            public void onContentDissatisfied() {

            }

            @Override
            public void onOperationDissatisfied() {

            }

        });
        surveyDialog.show();
    }

    private void openFeedback() {
        // Opens the feedback screen through ARouter, tagged with the same "wrong" key that
        // submitSurvey sends.
        ARouter.getInstance().build("/survey/feedback")
                .withString("partner_key", "wrong")
                .withString("partner_name", "")
                .navigation();
    }

    private void deleteQuestion(int position) {
        showProgressDialog();
        // The row is remembered here because the code-10 and code-11 handlers remove the item at
        // selectedPosition.
        this.selectedPosition = position;
        Question question = (Question) adapter.getItem(position);
        if (recordType == 2) {//错题
            // Wrong items are removed by passing the whole Question, and favourites by item id
            // with the flag 1.
            removeTask = new CancelErrorItemRequest(this, (short) 10, question);
            removeTask.start();
        } else {//收藏
            removeByIdTask = new FavoriteExamRequest(question.getItemId(), 1, this, (short) 11);
            removeByIdTask.start();
        }
    }

    private void updateCountText() {
        // For any other recordType the text is left unchanged.
        if (recordType == 3) {
            sumText.setText(String.format("共%s道收藏", totalCount));
        } else if (recordType == 2) {
            sumText.setText(String.format("共%s道错题", totalCount));
        }
    }

    private void submitSurvey(String paper, String question) {
        // Sent with code 32, which onTaskBack has no branch for, so the reply is ignored.
        AddCollectionRequest request = new AddCollectionRequest(this, (short) 32, "wrong", "", paper, question);
        request.start();
    }

    /**
     * Lets a host fragment open the pager itself and react to a forced logout in place of the
     * default UI event.
     */
    interface RecordCallback {

        /**
         * fromRecord is true for wrong items (recordType 2), and position is the index of the row
         * the pager starts at.
         */
        void onQuestionsSelected(List<Question> questions, boolean fromRecord, int position);

        void onLoggedOut();
    }

}
