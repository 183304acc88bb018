/*
 * Loads a course's full outline from the course path and turns it into series, chapter sections
 * and video class hours, merged with the locally stored download records. The constructors fill
 * the request map, setProjectSubject may add project and subject ids, and getParams sets the url
 * when the task runs. parseString reads every download row from the database and passes it with
 * the reply to parseResponse, which fills course, courseCopy, classHours, trialHours and the
 * series list. With setCached(true) a successful reply is only written to an internal file, and
 * loadCache feeds that file back through parseString, so it fills the fields only while cached is
 * false.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Knowledge;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Practise;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程总览数据
 * 
 */
public final class CourseInfoRequest extends StatusRequest {

    /**
     * Text of the last successful reply; while it is empty saveCache writes nothing.
     */
    public String rawResponse = "";

    /**
     * 课程
     */
    public MyCourse course;
    /**
     * Parsed from the same courseInfo json as course but typed "1" and given every series, while
     * course keeps only the series that have downloaded hours.
     */
    public MyCourse courseCopy;
    /**
     * Every class hour of every series in reply order; only mission type 1 items are built.
     */
    public List<ClassHour> classHours;
    /**
     * Class hours flagged as trial lessons; setTrialLesson is called only for unpurchased courses.
     */
    public List<ClassHour> trialHours;
    /**
     * 课程id
     */
    private long courseId;
    /**
     * 课程表
     */
    private List<Series> seriesList;
    /**
     * Scratch reference to the series being built in parseResponse; after the loop it points at
     * the last series, or stays null when listSeries is empty.
     */
    private Series currentSeries;

    /**
     * Uses the getCourseInfoForTiku action with is_learning "1"; the tag 23 is passed through to
     * the base task.
     */
    public CourseInfoRequest(TaskCallback mCallback, long courseId, Context context) {
        super(mCallback, (short) 23);

        this.courseId = courseId;
        params = new HashMap<>();
        ApiPaths.putActTokenParams(params, "getCourseInfoForTiku");
        params.put("course_id", String.valueOf(courseId));
        params.put("is_learning", "1");
        this.context = context;
    }

    /**
     * Same as the other constructor except that saas picks the getSaasCourseInfo action.
     */
    public CourseInfoRequest(TaskCallback mCallback, long courseId, boolean saas, Context context) {
        super(mCallback, (short) 23);

        this.courseId = courseId;
        params = new HashMap<>();
        if (saas) {// Saas系统获取课程信息
            ApiPaths.putActTokenParams(params, "getSaasCourseInfo");
        } else {// 非SAAS系统
            ApiPaths.putActTokenParams(params, "getCourseInfoForTiku");
        }
        params.put("course_id", String.valueOf(courseId));
        params.put("is_learning", "1");
        this.context = context;
    }

    /**
     * Filled by the constructors and setProjectSubject and returned as is by getParams, so changes
     * made before the task runs end up in the request.
     */
    private Map<String, String> params;

    /**
     * Stamped on each class hour by parseResponse when it is a digit string; otherwise 37 is used.
     */
    private String subjectId;

    /**
     * Call before the task runs, since getParams returns the map as it stands at that moment.
     */
    public void setProjectSubject(String projectId, String subjectId) {
        this.subjectId = subjectId;
        params.put("project_id", projectId);
        params.put("subject_id", subjectId);
    }

    private Context context;

    /**
     * 课程总览 json解析
     * 
     * @param response
     * @param list
     */
    public void parseResponse(String response, List<GDownloadInfo> list) {

        // The strict get calls below (missionId, partpath, missionName, missionType) throw on
        // missing keys and land in the catch, leaving the fields filled only as far as parsing
        // got.
        try {
            JSONObject obj = new JSONObject(response);
            // Only statuses mapped to success go on; any other status only copies ret into retMsg.
            setStateFromCode(obj.optInt("status"));
            if (isSuccess()) {
                // rawResponse is stored before the cached check so saveCache has text to write; in
                // cached mode nothing is parsed.
                rawResponse = response;
                if (cached) {
                    saveCache();
                    return;
                }
                JSONObject data = obj.optJSONObject("data");
                JSONObject courseInfo = data.optJSONObject("courseInfo");
                // Two separate objects are parsed from the same json, so the filtered series list
                // set on course later is not the one courseCopy gets.
                course = new MyCourse();
                course.parse(courseInfo);
                courseCopy = new MyCourse();
                courseCopy.parse(courseInfo);
                courseCopy.setType("1");
                // courseId is replaced by the server's value (0 if the key is missing), which also
                // names the cache file and feeds the fallback series id.
                courseId = courseInfo.optLong("courseId");
                JSONObject studyStatus = data.optJSONObject("studyStatus");
                if(studyStatus != null){
                    nextStudy = studyStatus.optJSONObject("next");
                }
                classHours = new ArrayList<>();
                trialHours = new ArrayList<>();
                seriesList = new ArrayList<>();
                courseCopy.setSeriesList(seriesList);
                int isTkSpecific = courseInfo.optInt("is_tk_specific");
                List<Series> tempSeries = new ArrayList<>();
                JSONArray listSeries = courseInfo.optJSONArray("listSeries");
                // 37 is kept unless subjectId is a non-blank digit string; for example "52" gives
                // 52.
                long subid = 37;
                if (!AppUtils.isBlankOrNull(subjectId) && AppUtils.isDigits(subjectId))
                    subid = Long.parseLong(subjectId);
                currentSeries = null;
                if (listSeries != null && listSeries.length() > 0) {
                    for (int i = 0; i < listSeries.length(); i++) {
                        JSONObject item = listSeries.optJSONObject(i);
                        long seriesId = item.optLong("seriesId");

                        // For example, with courseId 12 a series without seriesId gets 12000.
                        if (seriesId == 0) {// 未返回 seriesId 时以 courseId * 1000 代替
                            seriesId = courseId * 1000;
                        }

                        String seriesName = item.optString("seriesName");
                        // Each series, and each section below, is created open.
                        currentSeries = new Series(seriesId, seriesName, courseId);
                        currentSeries.isOpen = true;
                        List<Section> sectionList = new ArrayList<>();
                        List<Section> downloadSectionList = new ArrayList<>();
                        JSONArray listChapter = item.optJSONArray("listChapter");
                        if (listChapter != null && listChapter.length() > 0) {
                            for (int k = 0; k < listChapter.length(); k++) {
                                JSONObject listChapterItem = listChapter.optJSONObject(k);
                                long chapterId = listChapterItem.optLong("chapterId");
                                String chapterName = listChapterItem.optString("chapterName");
                                Section section = new Section(chapterId, chapterName, seriesName,
                                        courseId, seriesId, null);
                                section.isOpen = true;
                                JSONArray listMission = listChapterItem.optJSONArray("listMission");
                                if (listMission != null && listMission.length() > 0) {
                                    List<ClassHour> classhourList = new ArrayList<>();
                                    List<ClassHour> downloadClassHourList = new ArrayList<>();
                                    for (int l = 0; l < listMission.length(); l++) {
                                        JSONObject listMissionItem = listMission.optJSONObject(l);
                                        int missionType = listMissionItem.optInt("missionType");
                                        // Other mission types are skipped together with their
                                        // knowledge, practise and live data.
                                        if (missionType == 1) {
                                            long missionId = listMissionItem.getLong("missionId");
                                            String mp4Url = listMissionItem.getString("partpath");
                                            ClassHour classHour = new ClassHour(
                                                    listMissionItem.getString("missionName"), missionId,
                                                    mp4Url, false, chapterId, courseId, seriesId, "",
                                                    -1, listMissionItem.getInt("missionType"));
                                            classHour.setChapterName(chapterName);
                                            classHour.setStudyState(listMissionItem.optInt("status"));
                                            // The third argument is 1 for task courses and 0
                                            // otherwise.
                                            classHour.setProjectSubjectId(course.getProjectId(),
                                                    subid,
                                                    course.isTask()? 1 : 0);
                                            classHour.isTkSpecific = isTkSpecific;
                                            if (course.isAsk()) {
                                                classHour.showFaq = true;
                                            } else {
                                                classHour.showFaq = false;
                                            }
                                            // Starts locked and is unlocked below when listentest
                                            // is "1" or the course is purchased; an unpurchased
                                            // hour with listentest "0" stays locked.
                                            classHour.locked = true;
                                            // The trial flag is taken from listentest only when
                                            // the course has not been purchased.
                                            if (listMissionItem.has("listentest")) {
                                                if (!course.isPurchase()) {
                                                    classHour.setTrialLesson(listMissionItem
                                                            .optString("listentest"));
                                                }
                                            }

                                            if ("1".equals(listMissionItem.optString("listentest")) || course.isPurchase()) {
                                                classHour.locked = false;
                                            }
                                            // When sewise is present it sets the encryption type
                                            // and source id; vid takes the source id only if the
                                            // hour has no vid yet.
                                            if (!listMissionItem.isNull("sewise")) {
                                                JSONObject sewise = listMissionItem
                                                        .optJSONObject("sewise");
                                                classHour.setEncyptType(sewise
                                                        .optInt("enctype"));
                                                classHour
                                                        .setSourceId(sewise
                                                                .optString("sourceid"));
                                                classHour.setVid(classHour.getVid().isEmpty() ? sewise.optString("sourceid") : classHour.getVid());
                                            }
                                            // Each download row whose id equals the class hour id
                                            // copies its save path and state onto the hour and
                                            // adds the hour to the section's download list; the
                                            // whole list is scanned, so duplicate rows add the
                                            // hour again.
                                            if (list != null && list.size() > 0) {
                                                for (int s = 0; s < list.size(); s++) {
                                                    GDownloadInfo downloadInfo = list.get(s);
                                                    long classId = downloadInfo.getId();
                                                    if (classHour.getId() == classId) {
                                                        classHour.setLocalUrl(downloadInfo
                                                                .getFileSavePath());
                                                        classHour.setDState(downloadInfo.getState());
                                                        downloadClassHourList.add(classHour);
                                                    }
                                                }
                                            }
                                            classhourList.add(classHour);
                                            if (classHour.getMission() == 1)
                                                classHours.add(classHour);

                                            // Trial hours are also in classHours; this list only
                                            // collects them separately.
                                            if (classHour.getMission() == 1
                                                    && classHour.isTrialLesson()) {
                                                trialHours.add(classHour);
                                            }

                                            // 知识点
                                            List<Knowledge> knowList = new ArrayList<>();
                                            // A missing or empty listKnowledge still sets an empty
                                            // knowledge list on the hour.
                                            JSONArray kArray = listMissionItem.optJSONArray("listKnowledge");
                                            if (kArray != null) {
                                                Knowledge knowledge;
                                                JSONObject kJSONObject;
                                                if (kArray.length() > 0) {
                                                    for (int ik = 0; ik < kArray.length(); ik++) {
                                                        kJSONObject = kArray.optJSONObject(ik);
                                                        knowledge = new Knowledge();
                                                        knowledge.setTitle(kJSONObject.optString("knowledgeTitle"));
                                                        knowledge.setStatus(kJSONObject.optLong("knowledgeStatus"));
                                                        knowledge.setKnowledge_id(kJSONObject.optLong("knowledgeId"));
                                                        knowList.add(knowledge);
                                                    }
                                                }
                                            }
                                            classHour.setKnowList(knowList);
                                            // listPractise is read as a single object holding
                                            // paper, project and subject ids.
                                            if (!listMissionItem.isNull("listPractise")) {
                                                JSONObject preactiseObject = listMissionItem.optJSONObject("listPractise");
                                                Practise practise = new Practise(preactiseObject.optString("paperId"), preactiseObject.optString("projectId"), preactiseObject.optString("subjectId"));
                                                classHour.setP(practise);
                                            }
                                            // listLive becomes a Zhibo carrying live id, project
                                            // id and subject id.
                                            if (!listMissionItem.isNull("listLive")) {
                                                JSONObject zhiboObject = listMissionItem.optJSONObject("listLive");
                                                Zhibo zhibo = new Zhibo();
                                                zhibo.id = zhiboObject.optInt("liveId");
                                                zhibo.projectId = zhiboObject.optString("projectId");
                                                zhibo.subjectId = zhiboObject.optString("subjectId");
                                                classHour.setZhibo(zhibo);
                                            }
                                        }

                                    }
                                    // downloadChList is replaced only when some hour matched a
                                    // download row.
                                    if (downloadClassHourList.size() > 0)
                                        section.downloadChList = downloadClassHourList;
                                    section.setChList(classhourList);
                                }

                                // A section goes into the series' download list only when it has
                                // downloaded hours, but into sectionList regardless.
                                if (section.downloadChList.size() > 0) {
                                    downloadSectionList.add(section);
                                }
                                sectionList.add(section);
                            }

                            if (downloadSectionList.size() > 0)
                                currentSeries.downloadSections = downloadSectionList;
                            currentSeries.setSectionList(sectionList);
                        }
                        // Series with downloaded sections go to tempSeries; every series goes to
                        // seriesList.
                        if (currentSeries.downloadSections.size() > 0) {
                            tempSeries.add(currentSeries);
                        }
                        seriesList.add(currentSeries);
                    }
                }
                // course ends up holding only series with downloads, or null when none of its
                // hours are downloaded, so callers must check course for null even after a
                // successful status.
                if (tempSeries.size() > 0) {
                    course.setSeriesList(tempSeries);
                } else {
                    course = null;
                }
            } else {
                retMsg = obj.optString("ret");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true before the task runs to have a successful reply only saved to the cache file.
     */
    public final void setCached(boolean cached) {
        this.cached = cached;
    }

    private boolean cached = false;
    /**
     * Next-study object from studyStatus; it keeps its previous value when studyStatus is missing.
     */
    private JSONObject nextStudy;

    /**
     * Loads all download rows on each call; null json is ignored and the result is true either
     * way.
     */
    @Override
    public final boolean parseString(String json) {

        if (json != null) {
            parseResponse(json, GreenDaoUtils.getDownloadDao(context).loadAll());
        }

        return true;
    }

    @Override
    protected final Map<String, String> getParams() {
        // The url is set here rather than in the constructors, so it is fixed only when the params
        // are requested.
        this.url = ApiPaths.COURSE_PATH;
        return params;
    }

    /**
     * courseSeries
     * 
     * @return
     */
    public final List<Series> getSeriesList() {
        return seriesList;
    }


    /**
     * Writes rawResponse as bytes to the internal file named by PlayerKeys.toKeyName(courseId).
     */
    public void saveCache() {
        if (rawResponse.length() > 0) {
            FileUtils.saveBytesToInternal(context, PlayerKeys.toKeyName(courseId),
                    rawResponse.getBytes());
            FileUtils.readInternalFile(context, PlayerKeys.toKeyName(courseId));
        }
    }

    /**
     * 加载离线缓存
     */
    public final boolean loadCache() {

        // Reads the file saveCache wrote for the current courseId; content of 5 bytes or fewer
        // counts as no cache and gives false.
        byte code[] = FileUtils.readInternalFile(context, PlayerKeys.toKeyName(courseId));

        if (code != null && code.length > 5) {
            try {
                // Parse errors are printed and true is still returned; with cached set, this
                // rewrites the file instead of filling the fields.
                parseString(new String(code));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }
}
