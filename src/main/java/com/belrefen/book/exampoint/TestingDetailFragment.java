/*
 * Shows a book's exam points as a horizontally paged reader, with a side drawer of three lists:
 * catalog, mastered and not mastered. On resume it loads the book details if no summary URL was
 * passed in, and then the chapter list. onTaskBack puts a summary point at the front of that list,
 * finds the starting point, flattens chapters and sections into one page order, and opens the
 * pager at the matching page. The current chapter and section are shared through TikuState;
 * update(256) reads them back when a drawer list reports a selection. The point lists are also
 * stored in TikuState and announced with an ExamPointDataEvent. The known button flips a section's
 * mastered flag through a request, and the reply adjusts the counts and rebuilds the lists.
 */
package com.belrefen.book.exampoint;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.book.adapter.BookPagerAdapter;
import com.belrefen.book.adapter.TestingDetailsPagerAdapter;
import com.belrefen.book.bean.BookBean;
import com.belrefen.book.presenter.BookDetailPresenter;
import com.belrefen.book.request.ChapterListRequest;
import com.belrefen.book.request.KnowItRequest;
import com.belrefen.book.request.RecordPointRequest;
import com.belrefen.book.view.BookSlidingGuideRelativeLayout;
import com.belrefen.bus.value.ExamPointDataEvent;
import com.belrefen.bus.value.ExamPointRefreshEvent;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.HighLightGuide;
import com.belrefen.common.ui.viewpager.CustomSlideViewPager;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.common.util.SensorsTracker;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.db.UserPreferences;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import com.xiaoneng.chat.XiaoNengSdk;

/**
 * 考点详情页
 */
@Route(path = "/exam_point/fragment")
public class TestingDetailFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, ConfirmDialogFragment.ConfirmListener,
        TaskCallback, com.belrefen.util.callback2.TaskCallback, UpdateListener {
    private TextView titleView, gotPointView, drawerTitle, functionBtn, knownBtn;
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CustomSlideViewPager drawerPager;

    private final String[] tabTitles = {"目录", "已掌握考点", "未掌握考点"};
    /**
     * Holds the three drawer list fragments, built in initDrawer in the same order as tabTitles.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * testPoints is the top-level list, with the summary point at index 0 once loaded. knownPoints
     * and unknownPoints are rebuilt from it by refreshPoints.
     */
    private List<TestPoint> testPoints, knownPoints, unknownPoints;
    private ArrayList<TestPoint> flatPoints;     // 展开的所有考点列表
    private TestPoint currentPoint;             // 列表首项的概要数据
    private TestPoint chapterPoint;             // 当前章节考点
    private KnowItRequest knowRequest;
    private ChapterListRequest chapterRequest;
    private BookDetailPresenter presenter;
    private TestingDetailsPagerAdapter detailsAdapter;

    private int sectionPosition = 0;                   // 小节位置
    private int chapterPosition = 0;                 // 章位置
    /**
     * Book id read from the arguments. It is passed to the detail load, the chapter list request
     * and the record request sent when the fragment is destroyed.
     */
    private long pointId = 0;
    private long lastActiveTime;                                //  上次开始计时的时间,用于统计页面的活跃时间

    private BookSlidingGuideRelativeLayout guideLayout;  // 首次进入的考点引导提示

    /**
     * A value of 1 shows the mastered style and any other value shows the not-mastered style. The
     * button is hidden on chapter-level pages, where sectionPosition is 0.
     */
    private void updateKnownButton(int know) {
        if (know == 1) {
            knownBtn.setText(R.string.tk_known_str);
            knownBtn.setTextColor(mActivity.getResources().getColorStateList(com.ixberix.tiku.kjzc.R.color.white));
            knownBtn.setBackgroundResource(com.ixberix.tiku.kjzc.R.drawable.book_sel_exam_point_known_btn);
        } else {
            knownBtn.setText(R.string.tk_unknown_str);
            knownBtn.setTextColor(mActivity.getResources().getColorStateList(com.ixberix.tiku.kjzc.R.color.app_main_color));
            knownBtn.setBackgroundResource(com.ixberix.tiku.kjzc.R.drawable.book_sel_exam_point_unknown_btn);
        }
        knownBtn.setVisibility(sectionPosition == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The request is built with code 257, so its reply comes back through onTaskBack case 257. It
     * is kept in a field so that a failure message can be read from it there.
     */
    private void submitKnow(int so, int cId) {
        if (isAdded()) showProgressDialog();
        knowRequest = new KnowItRequest(this, (short) 257, so, cId);
        knowRequest.start();
    }

    /**
     * Writes the requested indices to TikuState before clamping, then points the pager at the flat
     * page sec + chapterIndex. For example, chapter 1 with chapterIndex 1 and section 2 gives page
     * 3.
     */
    @SuppressLint("DefaultLocale")
    private void showPoint(int pos, int sec, boolean refresh) {
        TikuState.getInstance().chapterIndex = pos;
        TikuState.getInstance().sectionIndex = sec;

        if (pos >= testPoints.size()) pos = testPoints.size() - 1;

        // A refresh, or the first call, builds a new adapter over testPoints. Otherwise the
        // existing adapter is only told that its data changed.
        if (null == detailsAdapter || refresh) {
            detailsAdapter = new TestingDetailsPagerAdapter(testPoints, this);
            viewPager.setAdapter(detailsAdapter);
        } else {
            detailsAdapter.notifyDataSetChanged();
        }

        chapterPosition = pos;
        chapterPoint = testPoints.get(chapterPosition);
        sectionPosition = sec;

        // 延迟跳转到当前考点页
        final int index = sec + chapterPoint.getChapterIndex();
        // The page change is deferred by 100 ms instead of being applied right after the adapter
        // swap.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(index, false);
            }
        }, 100);

        TitledEventReporter.reportEvent(mActivity, "exam_point", chapterPoint.getName());
    }

    /**
     * Missing arguments or an id below 1 end the fragment. Otherwise a summary point is built from
     * the passed id, url and description.
     */
    private void readArguments() {
        Bundle arg = getArguments();
        if (arg == null) {
            finish();
            return;
        }

        pointId = arg.getLong("id");
        if (pointId < 1) {
            finish();
            return;
        }

        currentPoint = new TestPoint();
        currentPoint.setId((int) pointId);
        currentPoint.setSummaryUrl(arg.getString("url"));
        currentPoint.setSummary(arg.getString("description"));
        currentPoint.setChapterName(currentPoint.getSummary());
        currentPoint.setName(currentPoint.getSummary());
        // Marks the summary point with section flag 2, which sets it apart from the sections,
        // which refreshPoints marks with 1.
        currentPoint.setIsSection(2);
    }

    private void initViews() {
        titleView = root.findViewById(com.ixberix.tiku.kjzc.R.id.tv_toolbar_title);

        drawerLayout = root.findViewById(com.ixberix.tiku.kjzc.R.id.drawer);
        // Locked closed so the drawer cannot be swiped open. It is opened only from code, through
        // the function button.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        knownBtn = root.findViewById(com.ixberix.tiku.kjzc.R.id.tv_known_btn);
        functionBtn = root.findViewById(com.ixberix.tiku.kjzc.R.id.tv_function);
        functionBtn.setOnClickListener(this);

        root.findViewById(com.ixberix.tiku.kjzc.R.id.iv_back).setOnClickListener(this);
        root.findViewById(com.ixberix.tiku.kjzc.R.id.tv_subject_select).setOnClickListener(this);
        root.findViewById(com.ixberix.tiku.kjzc.R.id.tv_known_btn).setOnClickListener(this);

        viewPager = root.findViewById(com.ixberix.tiku.kjzc.R.id.home_testing_detail_vp);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.addOnPageChangeListener(this);

        // 设置toolbar上方占位高度(仅sdk 19及以上的手机更改)
        if (Build.VERSION.SDK_INT >= 19) {
            // Sizes the spacer above the toolbar to the status bar height, and only on SDK 19 and
            // later.
            View topView = root.findViewById(com.ixberix.tiku.kjzc.R.id.top_view);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            topView.setLayoutParams(lp);
        }

        // sectionPosition is still 0 at this point, so the known button starts out hidden.
        knownBtn.setVisibility(sectionPosition == 0 ? View.GONE : View.VISIBLE);

        // 初始化滑动引导页
        guideLayout = root.findViewById(com.ixberix.tiku.kjzc.R.id.book_rl_sliding_guide);
    }

    private void initDrawer() {
        drawerTitle = root.findViewById(com.ixberix.tiku.kjzc.R.id.tv_drawer_title);
        drawerTitle.setText(currentPoint != null ? currentPoint.getSummary() : "");

        // 已掌握的考点
        gotPointView = root.findViewById(com.ixberix.tiku.kjzc.R.id.tv_drawer_got_point);

        tabLayout = root.findViewById(com.ixberix.tiku.kjzc.R.id.tab_layout_drawer);

        //侧栏考点列表
        drawerPager = root.findViewById(com.ixberix.tiku.kjzc.R.id.drawer_vp);
        //数组数量 写死3个!!!!!!!!!!!!
        for (int i = 0; i < 3; i++) {
            // Each list fragment gets its tab index (0, 1 or 2) as an argument, and this fragment
            // as its UI listener, which receives calls to update().
            ExamPointListFragment fm = new ExamPointListFragment();
            Bundle args = new Bundle();
            args.putInt("index", i);
            fm.setArguments(args);
            fm.setUIListener(this);
            fragments.add(fm);
        }
        // All three list pages are kept alive because the offscreen limit of 2 covers the two
        // pages next to the current one. Swipe paging is turned off, so only the tabs switch
        // lists.
        BookPagerAdapter adapter = new BookPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        drawerPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(drawerPager);
        drawerPager.setCurrentItem(0);
        drawerPager.setOffscreenPageLimit(2);
        //禁止滑动切换
        drawerPager.setSlide(false);
        // Gives each tab a custom view. That view is then fetched through reflection, which is
        // what the catch block handles; if reflection fails, the tab keeps its layout without a
        // title set.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(com.ixberix.tiku.kjzc.R.layout.gen_item_custom_tab);
            try {
                //通过反射获取tab的自定义视图
                Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
                method.setAccessible(true);
                View view = (View) method.invoke(tab);
                TextView title = view.findViewById(com.ixberix.tiku.kjzc.R.id.gen_item_custom_tab_title);
                View indicator = view.findViewById(com.ixberix.tiku.kjzc.R.id.gen_item_custom_tab_indicator);

                title.setText(tabTitles[i]);
                // Tab 0 is marked selected by hand because the tab listener is only registered
                // after this loop.
                if (i == 0) {
                    title.setSelected(true);
                    indicator.setSelected(true);
                }
            } catch (NoSuchMethodException |
                    IllegalAccessException |
                    InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Marks the selected tab's custom title and indicator as selected and moves the drawer pager
     * to that tab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {
            //通过反射获取tab的自定义视图
            Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            method.setAccessible(true);
            View view = (View) method.invoke(tab);
            View title = view.findViewById(R.id.gen_item_custom_tab_title);
            View indicator = view.findViewById(R.id.gen_item_custom_tab_indicator);
            title.setSelected(true);
            indicator.setSelected(true);

            drawerPager.setCurrentItem(tab.getPosition());
        } catch (NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the selected state on the tab being left, so only one title and indicator stay
     * highlighted.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        try {
            //通过反射获取tab的自定义视图
            Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            method.setAccessible(true);
            View view = (View) method.invoke(tab);

            View title = view.findViewById(R.id.gen_item_custom_tab_title);
            View indicator = view.findViewById(R.id.gen_item_custom_tab_indicator);
            title.setSelected(false);
            indicator.setSelected(false);
        } catch (NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Runs from onResume when TikuState.needRefreshExamPoint is set. Both paths end in a chapter
     * list request with code 162.
     */
    private void loadDetail() {
        if (null == currentPoint) currentPoint = new TestPoint();

        // With no summary URL, the book details are loaded first. onData fills in the URL and
        // then requests the chapter list.
        if (AppUtils.isBlankOrNull(currentPoint.getSummaryUrl())) {
            showProgressDialog();
            // The presenter is created once and reused on later reloads.
            if (null == presenter) presenter = new BookDetailPresenter();
            presenter.load(this, pointId);
        } else {
            chapterRequest = new ChapterListRequest(this, pointId, (short) 162);
            chapterRequest.start();
        }
    }

    /**
     * Rebuilds the known and unknown lists, the flat page order and the mastered counter from
     * testPoints. It then publishes them to TikuState and posts an ExamPointDataEvent.
     */
    @SuppressLint("DefaultLocale")
    private void refreshPoints() {
        knownPoints = new ArrayList<>();
        unknownPoints = new ArrayList<>();

        // floatIndex walks the flat page order. Each chapter's chapterIndex is its first page in
        // flatPoints.
        int allCount = 0, gotCount = 0;
        int floatIndex = 0;
        for (int i = 0, j = testPoints.size(); i < j; i++) {
            String chapterName = testPoints.get(i).getName();

            testPoints.get(i).setChapterName(chapterName);

            List<TestPoint> sections = testPoints.get(i).getChildTestPointList();
            // A chapter without sections takes one page. It also sets the next chapter's start,
            // which that chapter overwrites with the same value if it has no sections either.
            if (sections == null) {
                testPoints.get(i).setChapterPosition(i);
                testPoints.get(i).setSectionPosition(0);
                testPoints.get(i).setChapterIndex(floatIndex);
                floatIndex++;
                if (i < testPoints.size() - 1) {
                    testPoints.get(i + 1).setChapterIndex(floatIndex);
                }
            } else {
                //有小节的就增加size +1的长度
                floatIndex += sections.size() + 1;
                // A chapter with n sections takes n + 1 pages. For example, with [summary, A with
                // 2 sections, B], A starts at 1 and B starts at 1 + 3 = 4.
                if (i < testPoints.size() - 1) {
                    testPoints.get(i + 1).setChapterIndex(floatIndex);
                }

                // Only chapters with sections count toward the "x/y" total, and they add their own
                // all and known counts.
                allCount += testPoints.get(i).getAll();
                gotCount += testPoints.get(i).getKnown();
                testPoints.get(i).setChapterPosition(i);
                testPoints.get(i).setSectionPosition(0);
                // A chapter can land in both lists, when some but not all of its points are known.
                if (testPoints.get(i).getKnown() > 0) {
                    knownPoints.add(testPoints.get(i));
                }
                if (testPoints.get(i).getKnown() < testPoints.get(i).getAll()) {
                    unknownPoints.add(testPoints.get(i));
                }


                // Each section is tagged with its chapter index and a 1-based section position,
                // and is filed by its own studentKnow flag.
                for (int k = 0; k < sections.size(); k++) {
                    //防止章节为空 添加小节到考点列表
                    TestPoint testPoint = testPoints.get(i);
                    if (null != testPoint && null != testPoint.getChildTestPointList()) {
                        sections.get(k).setIsSection(1);
                        sections.get(k).setChapterPosition(i);
                        sections.get(k).setSectionPosition(k + 1);
                        if (sections.get(k).getStudentKnow() != 0) {
                            knownPoints.add(sections.get(k));
                        } else {
                            unknownPoints.add(sections.get(k));
                        }
                    }
                }
            }
        }

        // Each chapter is followed by its sections. This order matches the chapterIndex offsets
        // above, and onPageSelected indexes this list by pager position.
        flatPoints = new ArrayList<>();
        for (TestPoint testPoint : testPoints) {
            flatPoints.add(testPoint);
            if (testPoint.getChildTestPointList() != null) {
                flatPoints.addAll(testPoint.getChildTestPointList());
            }
        }

        // For example, gotCount 5 and allCount 12 give "5/12".
        String gotStr = String.format("%d/%d", gotCount, allCount);
        SpannableStringBuilder ssb = new SpannableStringBuilder("已掌握");
        ssb.append(gotStr);
        ssb.append("个考点");

        // The span starts at 3, right after the three-character prefix, and covers only the count
        // text.
        ssb.setSpan(new ForegroundColorSpan(0xFFF8E71C), 3, 3 + gotStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        gotPointView.setText(ssb);

        TikuState.getInstance().testPoints = testPoints;
        TikuState.getInstance().knownPoints = knownPoints;
        TikuState.getInstance().favoriteTestPoints = unknownPoints;

        // TikuState stores the not-mastered list in the favoriteTestPoints field.
        postRxBus(new ExamPointDataEvent(1));
    }

    /**
     * Searches chapters first and then their sections for the target id, and stores a section as
     * its 1-based position. If nothing matches, TikuState keeps the indices it already had.
     */
    private void locatePoint() {
        // Must run after the summary point is inserted at index 0, so that the stored chapter
        // index lines up with testPoints.
        int targetId = chapterRequest.requestTyped();
        for (int i = 0; i < testPoints.size(); i++) {
            TestPoint testPoint = testPoints.get(i);
            if (null == testPoint) continue;

            if (testPoints.get(i).getId() == targetId) {
                TikuState.getInstance().chapterIndex = i;
                TikuState.getInstance().sectionIndex = 0;
                return;
            }

            List<TestPoint> sections = testPoint.getChildTestPointList();
            if (null == sections) continue;

            for (int j = 0; j < sections.size(); j++) {
                if (sections.get(j).getId() == targetId) {
                    TikuState.getInstance().chapterIndex = i;
                    TikuState.getInstance().sectionIndex = j + 1;
                    return;
                }
            }
        }
    }

    /**
     * 考点高亮引导页
     */
    private void showGuide() {
        // The guide shows only on the first visit, and the flag is cleared before showing it.
        if (!UserPreferences.getIsFirstOpenTestPoint(mActivity)) return;

        UserPreferences.saveIsFirstOpenTestPoint(mActivity, false);
        // Highlights the function button. When the highlight closes, the sliding guide layout is
        // shown with its first image.
        HighLightGuide stepViewManager = new HighLightGuide(mActivity);
        stepViewManager.setOnHighLightViewDisappear(new HighLightGuide.OnDisappearListener() {
            @Override
            public void onDisappear() {
                if (null != guideLayout) {
                    guideLayout.setVisibility(View.VISIBLE);
                    guideLayout.setGuideImage(0);
                }
            }
        });
        stepViewManager.setHighLightViews(new View[]{functionBtn})
                .setGuideImages(new int[]{com.ixberix.tiku.kjzc.R.drawable.point_highlight_guide_2})
                .setImageMargins(new int[]{15})
                .setImageOffsets(new int[]{(int) -150})
                .setImageGravities(new int[]{2})
                .setButtonTexts(new String[]{getResources().getString(R.string.i_know_str)})
                .setButtonMargins(new int[]{100})
                .attach(this).show();
    }

    @Override
    public void onInit() {
        super.onInit();
        readArguments();

        initViews();
        initDrawer();

        // Setting this flag makes the next onResume load the data.
        TikuState.getInstance().needRefreshExamPoint = true;
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    protected int getBody() {
        return com.ixberix.tiku.kjzc.R.layout.book_fm_testing_detail;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == com.ixberix.tiku.kjzc.R.id.iv_back) {
            finish();
        } else if (id == com.ixberix.tiku.kjzc.R.id.tv_subject_select) {
            // Forwards UI event 105 for the subject select button.
            sendUIEvent((short) 105);
        } else if (id == com.ixberix.tiku.kjzc.R.id.tv_function) {
            postRxBus(new ExamPointRefreshEvent(1));

            // Posts a refresh event for the drawer lists before opening the drawer.
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (id == com.ixberix.tiku.kjzc.R.id.tv_known_btn) {
            //切换当前小节的掌握状态

            TestPoint chapter = chapterPoint.getChildTestPointList().get(sectionPosition - 1);

            // sectionPosition minus 1 gives the 0-based section index. The button is visible only
            // when sectionPosition is above 0. The request asks for the opposite of the current
            // flag.
            submitKnow(chapter.getStudentKnow() == 0 ? 1 : 0, chapter.getChapterId());
        }
    }

    /**
     * Every reply hides the progress dialog first. The command is then split into a request code
     * and flags.
     */
    @Override
    public void onTaskBack(short cmd) {
        hideProgressDialog();

        short code = StatusRetTask.extractCode(cmd);
        short flags = StatusRetTask.extractFlags(cmd);

        switch (code) {
            case 162: {
                // A reply that arrives after chapterRequest has been cleared is ignored.
                if (null == chapterRequest) return;

                if (flags == 0) {
                    testPoints = chapterRequest.requestRaw();
                    if (testPoints != null) {
                        // The summary point becomes page 0, ahead of the chapters.
                        if (null != currentPoint) testPoints.add(0, currentPoint);
                        knownBtn.setVisibility(View.GONE);
                        // The calls must stay in this order: locatePoint sets the TikuState
                        // indices, refreshPoints builds flatPoints, and showPoint uses both.
                        locatePoint();
                        refreshPoints();
                        showPoint(TikuState.getInstance().chapterIndex,
                                TikuState.getInstance().sectionIndex, true);
                        showGuide();
                    }
                } else if (flags == 8192) {
                    // Flag 8192 logs the user out, marks that a login is needed, and forwards UI
                    // event 100. Any other nonzero flag only shows the server message.
                    User.me().logout(mActivity);
                    TikuState.getInstance().needLogin = true;
                    sendUIEvent((short) 100);
                } else {
                    toast(chapterRequest.retMessage);
                }
                // Cleared after every reply, so that later stray replies fall into the null check
                // above.
                chapterRequest = null;
                break;
            }
            case 257: {
                if (flags == 0) {
                    // studentKnow still holds the old value here, so so is the new state. For
                    // example, studentKnow 0 and chapter known 3 become studentKnow 1 and known 4.
                    TestPoint chapter = testPoints.get(chapterPosition).getChildTestPointList()
                            .get(sectionPosition - 1);
                    int so = chapter.getStudentKnow() == 0 ? 1 : 0;
                    int know = testPoints.get(chapterPosition).getKnown();

                    if (so == 1) {
                        know = know + 1;
                    } else {
                        know = know - 1;
                    }
                    testPoints.get(chapterPosition).setKnown(know);
                    chapter.setStudentKnow(so);
                    refreshPoints();
                    updateKnownButton(chapter.getStudentKnow());

                    // When a section is marked not mastered, a confirm dialog is shown, and
                    // confirming it forwards UI event 107.
                    if (chapter.getStudentKnow() == 0) {
                        ConfirmDialogFragment unknownTipDlg = new ConfirmDialogFragment(
                                getString(R.string.question_ask_str), R.layout.fm_confirm_dialog);
                        unknownTipDlg.setConfirmText("去咨询");
                        unknownTipDlg.setConfirmColor(getResources().getColor(R.color.txt_color11));
                        unknownTipDlg.setListener(this).showDialog(getFragmentManager());
                    }
                } else if (flags == 8192) {
                    User.me().logout(mActivity);
                    TikuState.getInstance().needLogin = true;
                    sendUIEvent((short) 100);
                } else {
                    toast(knowRequest.retMessage);
                }
                break;
            }
        }
    }

    /**
     * Receives events from the drawer list fragments and from the detail pages.
     */
    @Override
    public void update(short type, Object... args) {
        switch (type) {
            //考点列表切换
            case 256: {
                // Reads the chapter and section that were just chosen from TikuState, closes the
                // drawer, and moves the pager without rebuilding its adapter.
                sectionPosition = TikuState.getInstance().sectionIndex;
                drawerLayout.closeDrawer(GravityCompat.START);
                chapterPoint = testPoints.get(TikuState.getInstance().chapterIndex);
                showPoint(TikuState.getInstance().chapterIndex, sectionPosition, false);

                if (TikuState.getInstance().sectionIndex == 0) {
                    knownBtn.setVisibility(View.GONE);
                } else {
                    knownBtn.setVisibility(View.VISIBLE);
                }
                break;
            }
            //返回题库
            case 257: {
                // Opens the router route with a fixed URL, then ends this fragment.
                ARouter.getInstance()
                        .build("/router/")
                        .withString("url", "tkofkjzc://study/home/index?page=tiku")
                        .navigation();
                finish();
                break;
            }
            case 140: {
                // An event without arguments is ignored. Otherwise the first argument must be a
                // String.
                if (null == args || args.length <= 0) return;
                TikuState.getInstance().lastEventParam = (String) args[0];
                sendUIEvent((short) 140);
                break;
            }
            // Records the consult source and tracking events, then forwards UI event 107.
            case 107: {
                XiaoNengSdk.chatFrom = "Android_考点页";
                SensorsTracker.trackConsultClick(getActivity(), 1);
                TitledEventReporter.reportEvent(mActivity, "XiaoNeng", "kaodian_ask_xiaoneng");
                sendUIEvent((short) 107);
                break;
            }
            case 100: {
                sendUIEvent((short) 100);
                break;
            }
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Confirming the not-mastered dialog forwards the same UI event 107 as the consult action.
     */
    @Override
    public void onConfirm(long arg, Object... extra) {
        sendUIEvent((short) 107);
    }

    @Override
    public void onString(String error) {
        hideProgressDialog();
        toast(error);
    }

    /**
     * Handles the result of the book detail load. An empty result, or a result that is not a
     * BookBean, only hides the progress dialog.
     */
    @Override
    public void onData(Object... objs) {
        if (objs.length < 1) {
            hideProgressDialog();
            return;
        }
        if (objs[0] instanceof BookBean) {
            BookBean chapterBook = (BookBean) objs[0];
            if (currentPoint == null) {
                currentPoint = new TestPoint();
            }

            // The drawer title is updated only when titleView exists, because both titles are set
            // inside this check.
            if (null != titleView) {
                titleView.setText(chapterBook.getName());
                drawerTitle.setText(chapterBook.getName());
            }
            // The cover URL becomes the summary URL, and the chapter request below follows
            // whether or not it is blank.
            currentPoint.setSummary(chapterBook.getDescription());
            currentPoint.setSummaryUrl(chapterBook.getCoverUrl());
            currentPoint.setName(chapterBook.getName());
            currentPoint.setChapterName(chapterBook.getName());
            // The progress dialog stays open until onTaskBack handles the chapter list reply.
            chapterRequest = new ChapterListRequest(this, pointId, (short) 162);
            chapterRequest.start();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onBoolean(boolean yes) {

    }

    /**
     * Logs the user out and opens the account route with KEY set to 1.
     */
    @Override
    public void onEmpty() {
        User.me().logout(getActivity());
        ARouter.getInstance().build("/account/account_activity")
                .withShort("KEY", (short) 1).navigation();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Maps a pager position back to its chapter. A section at position p with sectionPosition s
     * belongs to the chapter at flat position p - s. For example, position 3 with s = 2 gives
     * chapter position 1.
     */
    @Override
    public void onPageSelected(int position) {
        TestPoint selectPoint = flatPoints.get(position);
        sectionPosition = selectPoint.getSectionPosition();
        chapterPoint = flatPoints.get(position - sectionPosition);
        TikuState.getInstance().sectionIndex = sectionPosition;
        TikuState.getInstance().chapterIndex = chapterPoint.getChapterPosition();
        chapterPosition = chapterPoint.getChapterPosition();
        updateKnownButton(selectPoint.getStudentKnow());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Loads data only when the refresh flag is set, and clears the flag first. The active-time
     * clock is restarted on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TikuState.getInstance().needRefreshExamPoint) {
            TikuState.getInstance().needRefreshExamPoint = false;
            loadDetail();
        }
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Active time is saved only if more than 2000 ms passed since lastActiveTime, and the clock is
     * then restarted.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (System.currentTimeMillis() - lastActiveTime > 2000) {
            LearnStatistic.saveStatistic(mActivity, User.me().getStudentId(),
                    6, lastActiveTime);
            lastActiveTime = System.currentTimeMillis();
        }
    }

    /**
     * Records the page last viewed. That is the current section when sectionPosition is in range
     * of the chapter's section list, and the chapter point otherwise.
     */
    @Override
    public void onDestroy() {
        TestPoint testPoint = null;
        if (sectionPosition > 0 && chapterPoint.getChildTestPointList().size() > sectionPosition - 1) {
            testPoint = chapterPoint.getChildTestPointList().get(sectionPosition - 1);
        } else {
            testPoint = chapterPoint;
        }
        if (null != testPoint) {
            new RecordPointRequest(this, (short) 0, testPoint.getId(), pointId).start();
        }
        super.onDestroy();
    }
}
