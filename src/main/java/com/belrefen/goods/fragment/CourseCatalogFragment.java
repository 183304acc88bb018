package com.belrefen.goods.fragment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.RxUtil;
import com.belrefen.course.R;
import com.belrefen.goods.adapter.CatalogAdapter;
import com.belrefen.goods.adapter.GoodsUrls;
import com.belrefen.goods.adapter.StageAdapter;
import com.belrefen.goods.api.GoodsApi;
import com.belrefen.goods.model.ChapterBean;
import com.belrefen.goods.model.CourseStudyCatalog;
import com.belrefen.goods.model.ResourceBean;
import com.belrefen.goods.model.SaleManBean;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.goods.model.StageBean;
import com.belrefen.goods.model.TestPaperStatusBean;
import com.belrefen.goods.pdf.PdfLoadListener;
import com.belrefen.goods.pdf.PdfLoader;
import com.belrefen.goods.view.SaleManPopupView;
import com.belrefen.goods.view.TestPaperHintDialog;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.media.VideoItem;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.service.VideoSetIService;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.paper.MockPaperCallback;
import com.belrefen.tiku.paper.MockPaperLauncher;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import com.lxj.xpopup.XPopup;
import io.reactivex.functions.Consumer;

public class CourseCatalogFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        StageAdapter.StageClickListener, CatalogAdapter.SectionClickListener, PdfLoadListener, MockPaperCallback {

    private RecyclerView stageList;
    private StageAdapter stageAdapter;
    private CatalogAdapter catalogAdapter;
    private SwipeRefreshLayout refreshLayout;
    private List<StageBean> stages = new ArrayList<>();
    private List<ChapterBean> chapters = new ArrayList<>();
    private CircleImageView avatar;
    private SaleManBean saleMan;

    private String courseCatalogId = "";
    private long itemId = 0;
    private float progress;
    private PdfLoader pdfLoader;
    private MockPaperLauncher paperHelper;

    private void requestPaperStatus(int id, String paperTitle) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("student_id", String.valueOf(User.me().getStudentId()));
        params.put("paper_id", String.valueOf(id));
        ApiUrls.putActTokenParams(params, "getPaperStatus");
        RxUtil.ioMainBind(HttpManager.getInstance()
                .createService(ApiUrls.getApideaBaseUrl())
                .create(GoodsApi.class)
                .fetchTestPaperStatus(params), this)
                .subscribe(new Consumer<TestPaperStatusBean>() {
                    @Override
                    public void accept(TestPaperStatusBean bean) {
                        hideProgressDialog();
                        if (bean != null) {
                            int pstatus = bean.getPstatus();  // 1:做过 0未做
                            String pdid = bean.getPdid();
                            if (TextUtils.isEmpty(pdid)) {
                                pdid = "0";
                            }
                            if (pstatus == 1) {
                                showPaperHint(id, paperTitle, pdid, pstatus);
                            } else {
                                openMockPaper(id, pdid, pstatus);
                                playVideo();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideProgressDialog();
                        toast(R.string.server_error_msg);
                    }
                });
    }

    private void openMockPaper(int id, String pdId, int pstatus) {
        if (paperHelper == null) {
            paperHelper = new MockPaperLauncher();
        }
        MockPaper mp = new MockPaper();
        mp.paperId = id;
        mp.pdId = Integer.parseInt(pdId);
        mp.etype = 6;
        mp.stuStatus = pstatus;
        paperHelper.launch(CourseCatalogFragment.this, mp);
    }

    private void showPaperHint(int id, String title, String pdId, int stuStatus) {
        TestPaperHintDialog dialog = new TestPaperHintDialog();
        dialog.setPaperInfo(id, title, pdId);
        dialog.show(getChildFragmentManager(), "hint_dialog");
        dialog.setListener(new TestPaperHintDialog.OnPaperActionListener() {
            @Override
            public void onCheckReport(MockPaper paper) {
                TikuState.getInstance().paperId = paper.pdId;
                TikuState.getInstance().paperTitle = paper.paperTitle;
                ARouter.getInstance()
                        .build("/tiku/")
                        .withShort("KEY", (short) 7)
                        .navigation();
            }

            @Override
            public void onRepeat(MockPaper paper) {    //重做
                if (paperHelper == null) {
                    paperHelper = new MockPaperLauncher();
                }
                paper.stuStatus = stuStatus;
                paperHelper.launch(CourseCatalogFragment.this, paper);
            }
        });
    }

    private void parseCatalog(ResponseBody body) {
        if (stages != null) {
            stages.clear();
            stageAdapter.notifyDataSetChanged();
        }
        new CourseStudyCatalog().parseJson(body, stages);
        if (stages.size() > 1) {
            stageList.setVisibility(View.VISIBLE);
        } else {
            stageList.setVisibility(View.GONE);
        }
        if (stages.size() <= GoodsUrls.currentCourseId) {
            GoodsUrls.currentCourseId = 0;
            stageAdapter.selectedIndex = 0;
        }
        chapters = stages.get(stageAdapter.selectedIndex).getSyllabus();
        stageAdapter.setItems(stages);
        catalogAdapter.setData(chapters, GoodsUrls.currentChapterId);
        refreshLayout.setRefreshing(false);
        mUIListener.update((short) 24, stages);
    }

    private void readArguments() {
        if (null != getArguments()) {
            this.courseCatalogId = getArguments().getString("course_catalog_id", "");
        }
    }

    private void initViews() {
        avatar = root.findViewById(R.id.course_iv_floating);
        stageList = root.findViewById(R.id.course_rv_stage);
        refreshLayout = root.findViewById(R.id.course_srl_catalog);
        RecyclerView catalogList = root.findViewById(R.id.course_rv_catalog);

        stageList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        stageAdapter = new StageAdapter(null, stages, R.layout.item_course_catalog_stage);
        stageList.setAdapter(stageAdapter);

        catalogList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        catalogAdapter = new CatalogAdapter(chapters, GoodsUrls.currentChapterId);
        catalogList.setAdapter(catalogAdapter);

        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);
        avatar.setOnClickListener(this);
        stageAdapter.setClickListener(this);
        catalogAdapter.setListener(this);

        stageAdapter.selectedIndex = GoodsUrls.currentCourseId;
    }

    private void loadCatalog() {
        refreshLayout.startRefresh(getActivity());
        RxUtil.ioMainBind(HttpManager.getInstance()
                .createService(ApiUrls.getGalaxyBaseUrl())
                .create(GoodsApi.class)
                .fetchCourseInfo("v1/course/syllabus",
                        courseCatalogId,
                        "milano",
                        "uid",
                        User.me().getSheQunStudentId()), this)
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) {
                        loadSaleMan();
                        parseCatalog(responseBody);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        refreshLayout.setRefreshing(false);
                        toast(R.string.server_error_msg);
                    }
                });
    }

    private void loadSaleMan() {
        HttpManager.getInstance()
                .createService(ApiUrls.getGalaxyBaseUrl())
                .create(GoodsApi.class)
                .fetchSaleMan("v1/junior/salesMan",
                        "milano",
                        "uid",
                        User.me().getSheQunStudentId())
                .compose(RxUtil.bindActivityUntilDestroy((BaseActivity) mActivity))
                .subscribe(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object obj) {
                        handleSaleMan((SaleManBean) obj);
                    }
                });
    }

    private void handleSaleMan(SaleManBean bean) {
        if (bean != null) {
            this.saleMan = bean;
            Glide.with((Activity) mActivity).load(bean.getAvatar()).into(avatar);
        }
    }

    private void playVideo() {
        VideoItem item = new VideoItem();
        item.lastWatched = Long.parseLong(stages.get(stageAdapter.selectedIndex).getCourse_id());
        item.updateTime = this.itemId;
        ARouter.getInstance()
                .navigation(VideoSetIService.class)
                .updateVideo(item, 1, false);
    }

    public void showSaleManDialog() {
        SaleManPopupView popupView = new SaleManPopupView(mActivity, saleMan);
        XPopup.get(mActivity)
                .asCustom(popupView)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .show();
    }

    //---------------------Listener---------------------------------------------------------------
    @Override
    public void onStageClick(int position) {
        GoodsUrls.currentCourseId = position;
        stageAdapter.setSelectedIndex(position);
        chapters = stages.get(position).getSyllabus();
        catalogAdapter.setData(chapters, GoodsUrls.currentChapterId);
    }

    /*
    * discriminator: 资源类型：video：视频；lecture_note: 文档；paper: 试卷；
    * 文档和试卷打开后，未学完的小节标记为已学完
    */
    @Override
    public void onSectionClick(SectionBean bean) {
        itemId = Long.parseLong(bean.getItem_id());
        progress = bean.getProgress();
        if (bean.getResource() != null) {
            ResourceBean resource = bean.getResource();
            String type = resource.getDiscriminator();
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "video":    //视频
                        if (resource.getSewise() != null) {
                            GoodsUrls.currentChapterId = bean.getId();
                            GoodsUrls.currentChapterName = bean.getName();
                            GoodsUrls.currentCourseName = bean.getResource_id();
                            GoodsUrls.currentSectionName = bean.getCourse_syllabus_id();
                            mUIListener.update((short) 12, true);
                        }
                        mUIListener.update((short) 120, bean);
                        return;
                    case "paper":    //试卷
                        requestPaperStatus(resource.getPaper_id(), bean.getName());
                        if (progress == 1) {
                            return;
                        }
                        break;
                    case "lecture_note":     //pdf
                        if (pdfLoader == null) {
                            pdfLoader = new PdfLoader();
                        }
                        pdfLoader.load(this, resource.getPath(), resource.getTitle(), mActivity);
                        if (progress == 1) {
                            return;
                        }
                        break;
                    default:
                        return;
                }
                bean.setProgress(1);
                catalogAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void onSuccess2(String content, String title) {  // 加载pdf成功后跳转pdf界面
        GoodsUrls.loggedIn = false;
        PDFReaderActivity.open(getActivity(), content, title);
        if (progress != 1) {
            playVideo();
        }
    }

    @Override
    public void onLoading(boolean yes) {
        if (yes) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onProgress(long total, long progress) {
    }

    @Override
    public void onRefresh(SwipeRefreshLayout layout, int direction) {
        if (direction == 1) {
            loadCatalog();
        }
    }

    public CatalogAdapter getCatalogAdapter() {
        return catalogAdapter;
    }

    @Override
    public void onError(int msg) {
        toast(msg);
    }

    @Override
    public void setLoading(boolean yes) {
        if (yes) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onPaperClosed() {
    }

    /**
     * 子类必实现的方法，设置layout id
     */
    @Override
    protected int getBody() {
        return R.layout.course_fm_study_catalog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.course_iv_floating) {
            showSaleManDialog();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (paperHelper != null) {
            paperHelper.release();
        }
    }

    /**
     * 界面初始化方法
     */
    @Override
    public void onInit() {
        readArguments();
        initViews();
        loadCatalog();
    }
}
