/*
 * Drives the question-bank learning page: subject tabs, a done-question counter, per-module blocks
 * and a banner that offers to continue the latest practice. onInit caches the subjects and saves
 * the user's current subject id, then builds the views and calls loadDoNum. loadDoNum starts a
 * DoItemNumRequest, whose result comes back to onTaskBack under command 104. It also attaches this
 * fragment to RightsPresenter, which answers through onData, showLoading, onError and
 * onLoginRequired. onResume fetches the latest learning record, but the banner is held back until
 * the first onData call, which shows it after a 200 ms delay. Tapping a module (update key 18) or
 * the banner leads into ChapterLauncher or MockPaperLauncher, and their startExam callback writes
 * a learning record.
 */
package com.belrefen.learn.fragment;

import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.bean.ContinueLearnRecordBean;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.ActivityTransition;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.survey.SurveyController;
import com.belrefen.learn.model.CourseStage;
import com.belrefen.learn.rights.RightsPresenter;
import com.belrefen.learn.rights.RightsView;
import com.belrefen.learn.view.LearnModuleRecyclerViewChild;
import com.belrefen.learn.view.MineTabLayout;
import com.belrefen.option.request.DoItemNumRequest;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.launcher.ChapterLauncher;
import com.belrefen.tiku.launcher.LauncherCallback;
import com.belrefen.tiku.launcher.MockPaperLauncher;
import com.belrefen.tiku.launcher.RecordCallback;
import com.belrefen.tiku.launcher.RecordPracticeCallback;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request2.LearnRecordRequest;
import com.belrefen.tiku.request2.RecordRequest;
import com.belrefen.util.SessionThrottle;
import com.belrefen.util.app.PreferenceUtil;
import com.belrefen.common.util.RequestCache;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库学习页
 */
public class LearnTikuFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RightsView,
        MineTabLayout.TabChangeListener, LauncherCallback, RecordPracticeCallback, TaskCallback, UpdateListener {

    /**
     * 做题统计
     */
    private TextView doNumView;
    /**
     * Holds one block per module; it is emptied and refilled on every onData call.
     */
    private LinearLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 是否第一次展示
     */
    private boolean firstShow = true;
    /**
     * The continue banner; showContinueRecord fades it in and hideContinueLayout fades it out.
     */
    private LinearLayout continueLayout;
    private TextView recordContentView;
    private TextView recordTitleView;
    /**
     * Its text is also read as state: continueLearning compares it with the report label to pick a
     * branch.
     */
    private TextView continueView;
    /**
     * 模块视图缓存
     */
    private LongSparseArray<LearnModuleRecyclerViewChild> moduleViews;
    /**
     * Loaded from RequestCache in onInit; tab positions index straight into this list.
     */
    private List<Subject> subjects;
    /**
     * The subject id from before this page changed it; onDestroy writes it back, so subjects
     * picked on the tabs do not outlive the fragment.
     */
    private String savedSubjectId;
    /**
     * Set only from records with a non-zero resource_id; continueLearning and startRecordPractice
     * both read it.
     */
    private ContinueLearnRecordBean continueRecord;
    private ChapterLauncher chapterLauncher;
    private MockPaperLauncher mockPaperLauncher;
    /**
     * Created lazily by getRecordLoader and released in onClose.
     */
    private RightsPresenter recordLoader;
    /**
     * Replaced on every loadDoNum; onTaskBack reads the count from it, and onClose stops it.
     */
    private DoItemNumRequest scoreTask;

    /**
     * The same validity test as in loadContinueRecord; it is also needed here because the delayed
     * show may pass a continueRecord that is still null.
     */
    private void showContinueRecord(ContinueLearnRecordBean record) {
        if (record == null || record.data == null || record.data.exercise == null || record.data.exercise.resource_id == 0) {
            return;
        }
        ActivityTransition.fadeSlideIn(continueLayout);
        String subjectName = record.data.exercise.subject_name;
        String moduleName = record.data.exercise.module_name + "  " + record.data.exercise.chapter_name;

        recordTitleView.setText(subjectName);
        recordContentView.setText(moduleName);

        // A resource with status 1 gets the report label; no resource, or any other status, gets
        // the continue label.
        if (record.data.resource == null) {
            continueView.setText("继续做题");
        } else {
            if (record.data.resource.status == 1) {
                continueView.setText("查看报告");
            } else {
                continueView.setText("继续做题");
            }
        }

    }

    /**
     * Logs the tap, stores the stage type under "ModelId" in preferences, and then passes the
     * stage to RightsPresenter.onRightSelected.
     */
    private void openTikuEntrance(CourseStage stage) {
        if (stage == null) {
            return;
        }
        TitledEventReporter.reportTitledEvent(getActivity(), "LearnTikuEntrance", stage.getTypeInfo(), stage.getStageId());
        PreferenceUtil.put(BaseApplication.getInstance(), "ModelId", stage.getType());
        getRecordLoader().onRightSelected(stage);
    }

    /**
     * 开通精品
     */
    private void openBoutique(String id) {
        // Without a home config, the survey starts instead of the boutique page; otherwise the
        // page opens with the config's column id and the given goods id.
        AppSystemConfig config = HomeConfigHolder.getInstance().getConfig();
        if (config == null) {
            new SurveyController().startSurvey(null);
        } else {
            ARouter.getInstance().build("/boutique/activity").withLong("id", config.getVipSpecialColumnId()).withString("goods_id", id).navigation();
        }
    }

    /**
     * 初始化展示
     */
    private void initViews() {
        doNumView = root.findViewById(R.id.learn_tv_do_num);
        doNumView.setOnClickListener(this);

        refreshLayout = root.findViewById(R.id.gen_empty_refresh_layout);
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);

        final MineTabLayout tabSubjects = root.findViewById(R.id.learn_tab_subject);
        List<String> subjectNames = new ArrayList<String>();
        // Defaults to the first tab when no subject matches the user's subject id; ids are
        // compared as strings, and a later match replaces an earlier one.
        int selection = 0;
        if (subjects != null) {
            int i = 0;
            for (Subject subject : subjects) {
                if (String.valueOf(subject.getId()).equals(User.me().getSubjectId())) {
                    selection = i;
                }
                i += 1;
                subjectNames.add(subject.getName());
            }
        }

        tabSubjects.setFirstPostion(selection);
        tabSubjects.setNormalTextSize(14);
        tabSubjects.setBigTextSize(15);
        tabSubjects.setTabTitles(subjectNames);
        tabSubjects.setTabChangeListener(this);

        contentLayout = root.findViewById(R.id.learn_ll_content);

        root.findViewById(R.id.learn_tv_record).setOnClickListener(this);

        continueLayout = root.findViewById(R.id.learn_ll_continue);
        continueLayout.setOnClickListener(this);

        recordContentView = root.findViewById(R.id.learn_tv_record_content);
        recordTitleView = root.findViewById(R.id.learn_tv_record_title);
        continueView = root.findViewById(R.id.learn_tv_continue);
        root.findViewById(R.id.learn_iv_close_continue).setOnClickListener(this);
    }

    /**
     * 做题统计数量
     */
    private void loadDoNum() {
        // 104 is the command code that onTaskBack's switch matches. The earlier task is not
        // stopped before scoreTask is replaced.
        scoreTask = new DoItemNumRequest(this, (short) 104);
        scoreTask.start();
        // The presenter is attached again on each call, including refreshes and tab changes, and
        // this is what reloads the module blocks.
        getRecordLoader().attach(LearnTikuFragment.this);
    }

    /**
     * 获取最近学习记录
     */
    private void loadContinueRecord() {

        new RecordRequest(new RecordCallback() {
            @Override
            public void onRecordLoaded(ContinueLearnRecordBean record) {
                // An unusable record hides the banner but leaves the previous continueRecord in
                // place.
                if (record == null || record.data == null || record.data.exercise == null || record.data.exercise.resource_id == 0) {
                    hideContinueLayout();
                    return;
                }
                continueRecord = record;
                //暂未展示时，不立即展示
                if (!firstShow) {
                    showContinueRecord(record);
                }
            }
        }, this).send();
    }


    /**
     * 首次展示时延迟显示学习记录
     */
    private void scheduleContinueShow() {
        // firstShow flips only once, so later onData calls skip this; after that,
        // loadContinueRecord shows new records at once.
        if (firstShow) {
            firstShow = false;

            // new Handler() uses the calling thread's looper; if no record has arrived after 200
            // ms, showContinueRecord simply returns.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showContinueRecord(continueRecord);
                }
            }, 200);
        }
    }

    private void hideContinueLayout() {
        ActivityTransition.fadeSlideOut(continueLayout);
    }

    private void continueLearning() {
        // Report branch: it needs a resource, sets ModelId and the paper id and title in
        // TikuState, then routes with KEY 7. Without a resource nothing opens, although onClick
        // has already hidden the banner.
        if ("查看报告".equals(continueView.getText().toString())) {
            if (continueRecord.data.resource != null) {
                int moduleId = continueRecord.data.exercise.module_id;

                PreferenceUtil.put(mActivity, "ModelId", moduleId);
                TikuState.getInstance().paperId = continueRecord.data.resource.paper_data_id;
                TikuState.getInstance().paperTitle = continueRecord.data.resource.title;
                ARouter.getInstance().build("/tiku/").withShort(
                        "KEY", (short) 7).navigation();
            }
            return;
        }

        // Type 1 relaunches the chapter from resource_id. Type 2 needs a resource with a positive
        // paper_data_id to relaunch the mock paper. Anything else shows a toast.
        int realType = continueRecord.data.exercise.type;

        if (realType == 1) {
            int resourceId = continueRecord.data.exercise.resource_id;
            String title = continueRecord.data.exercise.chapter_name;
            Chapter chapter = new Chapter(resourceId, title);
            getChapterLauncher().launch(this, chapter, getContext());
        } else if (realType == 2 && continueRecord.data.resource != null && continueRecord.data.resource.paper_data_id > 0) {
            MockPaper mockPaper = new MockPaper();
            mockPaper.paperId = continueRecord.data.resource.paper_id;
            mockPaper.pdId = continueRecord.data.resource.paper_data_id;
            mockPaper.etype = continueRecord.data.resource.type;
            mockPaper.stuStatus = continueRecord.data.resource.status;
            getMockPaperLauncher().launch(this, mockPaper);
        } else {
            toast("\u8bd5\u5377\u8d44\u6e90\u627e\u4e0d\u5230\u5566");
        }
    }

    /**
     * Reached through startExam once a launcher starts practice. Type 1 records a knowledge entry
     * by resource_id. Other types record a paper entry by paper_data_id, or by TikuState's paperId
     * when that id is 0, and send nothing when there is no resource.
     */
    private void startRecordPractice() {
        if (continueRecord == null || continueRecord.data == null || continueRecord.data.exercise == null) {
            return;
        }
        int moduleId = continueRecord.data.exercise.module_id;
        String title = continueRecord.data.exercise.chapter_name;

        if (continueRecord.data.exercise.type == 1) {
            int icid = continueRecord.data.exercise.resource_id;
            new LearnRecordRequest().addKnowledgeLearnRecord(icid, moduleId, title);
        } else {
            if (continueRecord.data.resource != null) {
                int total = continueRecord.data.resource.paper_data_id;
                if (total == 0) {
                    total = TikuState.getInstance().paperId;
                }
                new LearnRecordRequest().addPaperLearnRecord(total, moduleId, title);
            }
        }
    }

    private RightsPresenter getRecordLoader() {
        if (recordLoader == null) {
            recordLoader = new RightsPresenter();
        }
        return recordLoader;
    }

    @Override
    public void onLoginRequired() {
        User.me().logout(getActivity());
    }

    @Override
    public void onPositionChanged(int position) {
        // Positions past the end of subjects are ignored. A valid tab writes its subject id as a
        // string and its name into TikuState, then reloads the count and the modules.
        if (subjects != null && subjects.size() > position) {
            Subject newSubject = subjects.get(position);
            User.me().setSubjectId(newSubject.getId() + "");
            TikuState.subjectName = newSubject.getName();
            loadDoNum();
        }
    }

    @Override
    public void onError(int errorCode, String errorReason, String orderIds) {
        // Code 501 opens the boutique purchase page, with orderIds used as the goods id; any other
        // code only shows a toast.
        if (errorCode == 501) {
            openBoutique(orderIds);
        } else {
            toast(errorReason);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        loadDoNum();
    }

    @Override
    public void onString(String msg) {
        toast(msg);
    }

    @Override
    public void showLoading(boolean loading, int type) {
        // Type 1 uses the modal progress dialog; every other type drives the pull-to-refresh
        // indicator.
        if (type == 1) {
            if (loading) {
                showProgressDialog();
            } else {
                hideProgressDialog();
            }
        } else {
            if (refreshLayout == null) {
                return;
            }
            if (loading) {
                refreshLayout.startRefresh(getActivity());
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onData(Object... data) {
        // Called before the payload is checked, so the first callback schedules the banner even
        // when its data is unusable.
        scheduleContinueShow();
        if (data == null) {
            return;
        } else if (data.length < 1) {
            return;
        } else if (!(data[0] instanceof List)) {
            return;
        }
        List<CourseStage> modules = (List<CourseStage>) data[0];
        // Blocks are cached by stage id and reused, and they are re-added in list order; stages
        // missing from a later list stay in the cache but are not shown.
        contentLayout.removeAllViews();
        if (moduleViews == null) {
            // onClose sets the cache to null, so it is rebuilt here when data arrives afterwards.
            moduleViews = new LongSparseArray<>(4);
        }
        for (CourseStage module : modules) {
            LearnModuleRecyclerViewChild moduleView = moduleViews.get(module.getStageId());
            if (moduleView == null) {
                moduleView = new LearnModuleRecyclerViewChild(mActivity);
                // Module taps come back through update with key 18.
                moduleView.setUIEventListener(this);
                moduleViews.put(module.getStageId(), moduleView);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            moduleView.setData(module, 0);
            contentLayout.addView(moduleView, params);
        }
    }

    @Override
    public void onLoadingChanged(boolean visible) {
    }

    @Override
    public void showProgress(boolean running) {
        if (running) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    public MockPaperLauncher getMockPaperLauncher() {
        if (mockPaperLauncher == null) {
            mockPaperLauncher = new MockPaperLauncher();
        }
        return mockPaperLauncher;
    }

    public ChapterLauncher getChapterLauncher() {
        if (chapterLauncher == null) {
            chapterLauncher = new ChapterLauncher();
        }
        return chapterLauncher;
    }

    @Override
    protected int getBody() {
        return R.layout.learn_fm_tiku;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.learn_tv_record == id) {
            RouteNavigator.navigateWithShort("/tiku/", (short) 161);
        } else if (R.id.learn_tv_do_num == id) {
            RouteNavigator.navigateWithShort("/tiku/", (short) 204);
        } else if (R.id.learn_ll_continue == id) {
            hideContinueLayout();
            continueLearning();
        } else if (R.id.learn_iv_close_continue == id) {
            hideContinueLayout();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Stops the count task and releases the presenter and both launchers; the null checks skip
        // the ones that were never created.
        AppUtils.stopTasksIn(scoreTask);
        if (recordLoader != null) {
            recordLoader.release();
        }
        if (mockPaperLauncher != null) {
            mockPaperLauncher.release();
        }
        if (chapterLauncher != null) {
            chapterLauncher.release();
        }
        moduleViews = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the subject id captured in onInit.
        User.me().setSubjectId(savedSubjectId);
    }

    @Override
    public void onInit() {
        super.onInit();
        moduleViews = new LongSparseArray<>(4);
        subjects = RequestCache.getSubjects(getContext());
        savedSubjectId = User.me().getSubjectId();
        initViews();
        loadDoNum();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count reloads only after the throttle interval, but the learning record is fetched
        // on every resume.
        if (SessionThrottle.getInstance().isIntervalElapsed(6)) {
            loadDoNum();
        }
        loadContinueRecord();
    }

    @Override
    public void onTaskBack(short stateCode) {
        // stateCode packs a command code and flags; only command 104 with zero flags updates the
        // counter.
        short cmd = StatusRetTask.extractCode(stateCode);
        short state = StatusRetTask.extractFlags(stateCode);

        switch (cmd) { // 根据命令码选择操作
            case 104:

                if (scoreTask == null) {
                    return;
                }

                if (state != 0) {
                    return;
                }

                // Grouping examples: 12345 gives big 12 and small "345", shown as "12,345"; 999
                // gives big 0 and is shown as "999"; 1000 is shown as "1,000".
                int allScore = scoreTask.requestRaw();

                // below the thousands the hundreds keep their zeros: 1,005
                String small = allScore >= 1000 ? String.format("%03d", allScore % 1000) : String.valueOf(allScore % 1000);

                int big = allScore / 1000;

                SpannableStringBuilder spanString = new SpannableStringBuilder();// 用于设置不同的Text
                if (big > 0) {
                    spanString.append(big + ",");
                }
                spanString.append(small);
                doNumView.setText(spanString);
                break;
        }
    }

    @Override
    public void startExam() {
        startRecordPractice();
    }

    /**
     * Only key 18 with a CourseStage as its first argument is handled; any other key is ignored.
     */
    @Override
    public void update(short key, Object... data) {
        switch (key) {
            case 18: {
                if (data.length < 1) {
                    return;
                }
                if (data[0] instanceof CourseStage) {
                    CourseStage module = (CourseStage) data[0];
                    openTikuEntrance(module);
                }

                break;
            }
        }
    }
}
