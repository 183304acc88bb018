package com.belrefen.learn.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.adapter.CategoryAdapter;
import com.belrefen.learn.model.ChapterNode;
import com.belrefen.learn.model.StudyItem;
import com.belrefen.learn.rights.RightActionHandler;
import com.belrefen.learn.rights.RightsCallback;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.launcher.ChapterLauncher;
import com.belrefen.tiku.launcher.LauncherCallback;
import com.belrefen.tiku.launcher.MockPaperLauncher;
import com.belrefen.tiku.launcher.RecordPracticeCallback;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request2.LearnRecordRequest;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

/**
 * 习题集
 */
@Route(path = "/syllabus/fragment")
public class SyllabusFragment extends BaseTitleFragment implements SwipeRefreshLayout.OnRefreshListener, RightsCallback, LauncherCallback,
        RecordPracticeCallback, TaskCallback, UpdateListener {

    /**
     * 习题集id
     */
    private long syllabusId;

    private int type;
    private EmptyViewHolder pageHelper;
    private SwipeRefreshLayout refreshLayout;
    private CategoryAdapter syllabusAdapter;
    private MockPaperLauncher mockPaperLauncher;
    private ChapterLauncher chapterLauncher;
    private RightActionHandler syllabusLoader;

    private String description = "";

    /**
     * 临时缓存数据
     */
    public static List<ChapterNode> syllabusCache;

    private void openSyllabusItem(ChapterNode chapter) {
        if (chapter == null) {
            return;
        }
        selectedItem = chapter;

        if (selectedItem.getLevel() == 2) {
            Category category = selectedItem.getCategory();
            if (category != null) {
                Chapter ter = new Chapter(category.getIcid(), chapter.getTitle());
                getChapterLauncher().launch(this, ter, getContext());
            }
        }

        if ("knowledge".equals(chapter.getResourceType())) {
            Chapter ter = new Chapter((int) chapter.getResourceId(), chapter.getTitle());
            getChapterLauncher().launch(SyllabusFragment.this, ter, getContext());
        } else if ("paper".equals(chapter.getResourceType())) {
            MockPaper mockPaper = chapter.getMockPaper();
            if (mockPaper == null) {
                return;
            }
            if (mockPaper.stuStatus == 1) {
                TikuState.getInstance().paperId = mockPaper.pdId;
                TikuState.getInstance().paperTitle = mockPaper.paperTitle;
                ARouter.getInstance().build("").withShort(
                        "KEY", (short) 7).navigation();
            } else {
                getMockPaperLauncher().launch(SyllabusFragment.this, mockPaper);
            }
        }
    }

    private void readIntent() {
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            syllabusId = intent.getLongExtra("", 0);
            description = intent.getStringExtra("description");
            type = intent.getIntExtra("type", 0);
        }
        if (syllabusId < 1) {
            finish();
        }
    }

    /**
     * description:当前题集
     */
    private ChapterNode selectedItem;

    private void initViews() {

        root.findViewById(R.id.gen_empty_frame).setBackgroundResource(
                R.color.white);
        setTitle(description);
        addBackImage();

        pageHelper = new EmptyViewHolder();
        pageHelper.bindRecyclerView(root);
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        RecyclerView recyclerView = pageHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        syllabusAdapter = new CategoryAdapter(this, null,
                R.layout.tk_item_syllabus_old);
        recyclerView.setAdapter(syllabusAdapter);
    }

    private void loadSyllabus() {
        getSyllabusLoader().start(this, syllabusId, "");
    }

    private void startPractice() {
        if (selectedItem == null) {
            return;
        }
        StudyItem studyItem = new StudyItem();
        if (selectedItem.getCategory() != null) {
            studyItem.count = selectedItem.getCategory().getIcid();
            studyItem.title = selectedItem.getCategory().getTitle();
        }
        if (selectedItem.getMockPaper() != null) {
            studyItem.total = selectedItem.getMockPaper().pdId;
            if (studyItem.total == 0) {
                studyItem.total = TikuState.getInstance().paperId;
            }
            studyItem.title = selectedItem.getMockPaper().paperTitle;
        }

        if (selectedItem.getLevel() == 2 || "knowledge".equals(selectedItem.getResourceType())) {
            new LearnRecordRequest().addKnowledgeLearnRecord(studyItem.count, type, studyItem.title);
        } else {
            new LearnRecordRequest().addPaperLearnRecord(studyItem.total, type, studyItem.title);
        }
    }

    public MockPaperLauncher getMockPaperLauncher() {
        if (mockPaperLauncher == null) {
            mockPaperLauncher = new MockPaperLauncher();
        }
        return mockPaperLauncher;
    }

    @Override
    public void onError(int errorCode, String errorReason, String orderIds) {
        toast(errorReason);
        if (errorCode == 101) {
            finish();
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        loadSyllabus();
    }

    @Override
    public void onMessage(String info) {
        toast(info);
    }

    @Override
    public void onBoolean(boolean loading) {
        showLoading(loading, 0);
    }

    @Override
    public void showLoading(boolean loading, int type) {
        if (refreshLayout == null) {
            return;
        }
        if (loading) {
            showProgressDialog();
        } else {
            refreshLayout.setRefreshing(false);
            hideProgressDialog();
        }
    }

    @Override
    public void onData(Object... data) {
        if (data.length < 1) {
            return;
        }
        if (data[0] == null) {
            pageHelper.setLayoutVisible(true);
        } else if (data[0] instanceof List) {
            List<ChapterNode> list = (List<ChapterNode>) data[0];
            if (list.size() > 0) {
                syllabusAdapter.setItems(list);
                pageHelper.setLayoutVisible(false);
            } else {
                pageHelper.setLayoutVisible(true);
            }
        }
    }

    @Override
    public void onEmpty() {
        ARouter.getInstance().build("/account/account_activity").withShort("KEY", (short) 1).navigation();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        showProgress(isLoading);
    }

    @Override
    public void showProgress(boolean running) {
        if (running) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    public RightActionHandler getSyllabusLoader() {
        if (syllabusLoader == null) {
            syllabusLoader = new RightActionHandler();
        }
        return syllabusLoader;
    }

    @Override
    public boolean canBack() {
        if (syllabusLoader != null) {
            syllabusLoader.release();
        }
        return super.canBack();
    }

    public ChapterLauncher getChapterLauncher() {
        if (chapterLauncher == null) {
            chapterLauncher = new ChapterLauncher();
        }
        return chapterLauncher;
    }

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:// 返回
                if (canBack()) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        canBack();
        syllabusCache = null;
        if (mockPaperLauncher != null) {
            mockPaperLauncher.release();
        }
        if (syllabusLoader != null) {
            syllabusLoader.release();
        }
        if (chapterLauncher != null) {
            chapterLauncher.release();
        }
        TikuState.getInstance().clearState();
    }

    @Override
    public void onInit() {
        super.onInit();
        readIntent();
        initViews();
        TikuState.getInstance().clearState();
        if (syllabusCache != null && syllabusCache.size() > 0) {
            syllabusAdapter.setItems(syllabusCache);
            return;
        }
        loadSyllabus();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TikuState.getInstance().needRefresh) {
            TikuState.getInstance().needRefresh = false;
            loadSyllabus();
        }
    }

    @Override
    public void onRecordPractice() {
        startPractice();
    }

    @Override
    public void update(short key, Object... data) {
        switch (key) {
            case 80: {
                if (data.length < 1) {
                    return;
                }
                if (data[0] instanceof ChapterNode) {
                    ChapterNode category = (ChapterNode) data[0];
                    openSyllabusItem(category);
                }
                break;
            }
        }
    }
}
