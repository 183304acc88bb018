/*
 * Gathers the home screen's five sections (banner, function entries, live list, study zone and
 * exam experience) from separate asynchronous requests and publishes them together. load() first
 * clears the completion flags and section results, then starts every request. Each handler stores
 * its section and marks its slot, and once all five slots are marked, markLoaded rebuilds dataList
 * in a fixed order and calls onLoaded. The exam date request sits outside this gate and reports
 * straight to the listener. Every network request is composed with the lifecycle provider given to
 * the constructor.
 */
package com.belrefen.home.data.loader;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belrefen.api.ExamExperienceApi;
import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.RxUtil;
import com.belrefen.home.api.HomeApi;
import com.belrefen.home.model.HomeData;
import com.belrefen.home.model.HomeExamDateBean;
import com.belrefen.home.model.HomePublicData;
import com.belrefen.home.model.LearnLiveBean;
import com.belrefen.home.task.AppConfigTask;
import com.belrefen.home.widget.banner.BannerBean;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.http.url.DynamicUrlApi;
import com.belrefen.util.callback2.TaskCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class HomeDataLoader {
    /**
     * Created once by the first reset and reused afterwards, so a list obtained from getDataList
     * is refilled in place by later loads.
     */
    private List<HomeData> dataList;
    private Context context;
    /**
     * Non-null while an AppConfigTask is running; it is cleared in that task's callback.
     */
    private AppConfigTask configLoader;
    private HomeData funcData;
    private HomeData bannerData;
    private HomeData liveData;
    private HomeData studyData;
    private HomeData experienceData;
    private HomeDataListener listener;
    /**
     * One completion flag per section: 0 banner, 1 function entries, 2 live, 3 study zone, 4
     * experience. All five must be true before dataList is rebuilt.
     */
    private boolean[] loadedFlags = {false, false, false, false, false};
    private LifecycleProvider<ActivityEvent> callback;

    public HomeDataLoader(Context context, LifecycleProvider<ActivityEvent> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A section that produced nothing stays null, so dataList can hold null entries in those
     * positions. Flags are only cleared in reset, so any markLoaded call after all five are set
     * rebuilds the list and calls onLoaded again.
     */
    private void markLoaded(int index) {
        loadedFlags[index] = true;
        if (loadedFlags[0] && loadedFlags[1] && loadedFlags[2] && loadedFlags[3] && loadedFlags[4]) {
            dataList.clear();
            dataList.add(bannerData);
            dataList.add(funcData);
            dataList.add(liveData);
            dataList.add(studyData);
            dataList.add(experienceData);
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }

    /**
     * reset runs first so that flags and sections from a previous load do not count toward this
     * one. The banner ids "1-" send the answer down the section path in handleBanner, not the
     * onBanner path.
     */
    public void load() {
        reset();
        loadExamDate();
        loadBanner("1-");
        loadFuncEntra();
        loadLive();
        loadStudyZone();
        loadExperience();
    }

    /**
     * The answer never touches loadedFlags, so it neither holds back nor is needed for onLoaded.
     */
    private void loadExamDate() {
        Map<String, String> mapExamDate = new ArrayMap<>();
        mapExamDate.put("uri", "v1/junior/app/exam/date");
        mapExamDate.put("service", "milano");
        mapExamDate.put("project_id", User.me().getProjectId());
        mapExamDate.put("source", "100");
        HttpManager.getInstance().getService(DynamicUrlApi.class).getByUrl(ApiUrls.GALAXY_GET_URL, mapExamDate)
                .compose(RxUtil.bindProviderUntilDestroy(callback))
                .subscribe(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleBody((ResponseBody) o);
                    }

                    protected void handleBody(ResponseBody body) {
                        if (body == null) return;
                        try {
                            // new String(byte[]) decodes the body with the platform default
                            // charset.
                            String jsonStr = new String(body.bytes());
                            HomeExamDateBean bean = new Gson().fromJson(jsonStr, HomeExamDateBean.class);
                            if (bean != null && bean.data != null) {
                                listener.onExamDate(bean.data.exam_info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Clears all five flags and nulls every section. dataList itself is kept and is only refilled
     * once all five sections report again.
     */
    private void reset() {
        loadedFlags[0] = false;
        loadedFlags[1] = false;
        loadedFlags[2] = false;
        loadedFlags[3] = false;
        loadedFlags[4] = false;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        experienceData = studyData = liveData = funcData = bannerData = null;
    }

    /**
     * 加载app icon
     */
    private void loadFuncEntra() {
        if (configLoader != null) return; // a task still out answers for this load too
        // The task's what code is not read. Entries are taken from configLoader whenever the field
        // is still set, and the field is then cleared so that a later load can start a new task.
        configLoader = new AppConfigTask(new TaskCallback() {
            @Override
            public void onTaskBack(short what) {
                if (configLoader != null) {
                    funcData = new HomeData();
                    funcData.mFuncEntras = configLoader.getFuncEntries();
                    funcData.type = "FuncEntra";
                    markLoaded(1);
                }
                configLoader = null;
            }
        }, "CONFIG_FOR_PRIMARY_APP_ICON_ROUT");
        configLoader.start();
    }

    /**
     * 拉取直播列表
     */
    private void loadLive() {
        Map<String, String> liveParams = new HashMap<>();
        liveParams.put("student_id", User.me().getSheQunStudentId());
        liveParams.put("project_id", User.me().getProjectId());
        liveParams.put("type", "recent");
        liveParams.put("source", "100");
        String liveUrl = ApiUrls.getGalaxyBaseUrl() + "v1/live/list";
        HttpManager.getInstance().getService(DynamicUrlApi.class).getByUrl(liveUrl, liveParams)
                .compose(RxUtil.bindProviderUntilDestroy(callback))
                .subscribe(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleBody((ResponseBody) o);
                    }

                    // There is no null check on the body here. A null body throws inside the try,
                    // the exception is caught, and the finally block still marks slot 2 with
                    // liveData left null.
                    protected void handleBody(ResponseBody body) {
                        try {
                            String jsonStr = new String(body.bytes());
                            LearnLiveBean bean = new Gson().fromJson(jsonStr, LearnLiveBean.class);
                            if (bean == null || bean.data == null) {
                                return;
                            }
                            liveData = new HomeData();
                            // recentlist becomes mLiveDatas, whose list LiveHolder reads to fill
                            // its pager.
                            liveData.mLiveDatas = bean.data.recentlist;
                            liveData.type = "LiveInfo";
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            markLoaded(2); // a part that fails stays empty, so the rest still shows
                        }
                    }
                });
    }

    /**
     * 加载学习空间
     */
    private void loadStudyZone() {
        Map<String, String> qpMap = new ArrayMap<>();
        qpMap.put("uri", "v1/junior/app/courses");
        qpMap.put("service", "milano");
        qpMap.put("", "uid");
        qpMap.put("student_id", User.me().getSheQunStudentId());
        qpMap.put("source", "100");
        HttpManager.getInstance().getService(DynamicUrlApi.class).getByUrl(ApiUrls.GALAXY_GET_URL, qpMap)
                .compose(RxUtil.bindProviderUntilDestroy(callback))
                .subscribe(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleBody((ResponseBody) o);
                    }

                    // A null or unparsable payload leaves studyData null. The finally block still
                    // marks slot 3 in both cases, so the other sections still show.
                    protected void handleBody(ResponseBody body) {
                        if (body == null) return;
                        try {
                            String jsonStr = new String(body.bytes());
                            HomePublicData publicData = new Gson().fromJson(jsonStr, HomePublicData.class);
                            if (publicData == null || publicData.data == null) {
                                return;
                            }
                            // The parsed data object itself becomes the section and is tagged with
                            // its type.
                            studyData = publicData.data;
                            studyData.type = "StudyInfo";
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            markLoaded(3); // a part that fails stays empty, so the rest still shows
                        }
                    }
                });
    }

    /**
     * 加载备考经验
     */
    private void loadExperience() {
        Map<String, String> qpMap = new ArrayMap<>();
        qpMap.put("uri", "v1/junior/app/exam/experience");
        qpMap.put("service", "milano");
        qpMap.put("", "uid");
        qpMap.put("student_id", User.me().getSheQunStudentId());
        qpMap.put("source", "100");
        // Same URL as the study zone request, but sent through ExamExperienceApi.getExperience.
        HttpManager.getInstance().getService(ExamExperienceApi.class).getExperience(ApiUrls.GALAXY_GET_URL, qpMap)
                .compose(RxUtil.bindProviderUntilDestroy(callback))
                .subscribe(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleBody((ResponseBody) o);
                    }

                    protected void handleBody(ResponseBody body) {
                        if (body == null) return;
                        try {
                            String jsonStr = new String(body.bytes());
                            HomePublicData publicData = new Gson().fromJson(jsonStr, HomePublicData.class);
                            // Only publicData is null-checked. When its data is null, setting the
                            // type throws, the exception is caught, experienceData stays null, and
                            // slot 4 is still marked.
                            if (publicData == null) {
                                return;
                            }
                            experienceData = publicData.data;
                            experienceData.type = "ExamExperience";
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            markLoaded(4); // a part that fails stays empty, so the rest still shows
                        }
                    }
                });
    }


    public void setListener(HomeDataListener listener) {
        this.listener = listener;
    }

    /**
     * paIds selects the path. "33-" hands the raw bean to onBanner and sets no flag, while any
     * other ids fill the banner section and mark slot 0. On an error the slot is not marked, and
     * the code and message go to listener.onError.
     */
    public void loadBanner(final String paIds) {
        Map<String, String> params = new ArrayMap<>();
        params.put("pa_ids", paIds);
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        params.put("source", "100");
        ApiUrls.putCommonParams(params);
        HttpManager.getInstance().getServiceForUrl(HomeApi.class, ApiUrls.getApiBaseUrl())
                .loadBanner(params).compose(RxUtil.bindProviderUntilDestroy(callback))
                .subscribe(new ApiCallback() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        handleBanner((BannerBean) o);
                    }

                    protected void handleBanner(BannerBean bean) {
                        if ("33-".equals(paIds)) {
                            if (listener != null) {
                                listener.onBanner(bean);
                            }
                        } else {
                            bannerData = new HomeData();
                            bannerData.mBanners = bean.getData();
                            bannerData.type = "BannerAd";
                            markLoaded(0);
                        }
                    }
                });
    }

    /**
     * Returns the internal list itself; it is null until load() has run once.
     */
    public List<HomeData> getDataList() {
        return dataList;
    }

    /**
     * onLoaded fires once all five slots are marked. In this class, onBanner is only called for
     * "33-" banner loads, onError only for banner failures, and onExamDate for each exam date
     * answer that carries data.
     */
    public interface HomeDataListener {
        void onLoaded();

        void onBanner(BannerBean bean);

        void onError(int code, String message);

        void onExamDate(String examDate);
    }
}
