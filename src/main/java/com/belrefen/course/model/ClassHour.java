/*
 * Models one lesson item, such as a video, exam or live session, and converts it to and from the
 * GreenDao DClassHour entity and server JSON. The copy overloads map between the persisted entity
 * and this model. One builds from a DClassHour, one first looks the entity up by a download item's
 * id, and one builds a new entity tagged with the current student id. The entity's json column
 * carries sourceId in both directions. parseEp and parseOriginalEp fill the video fields from JSON
 * and prefer the "sewise" sub-object's source id as vid when that key exists.
 */
package com.belrefen.course.model;

import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.common.util.PlayerIdUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.zhibo.model.Zhibo;

import java.util.List;

import org.json.JSONObject;

/**
 * 课时班级
 */
public final class ClassHour {

    /**
     * Codes stored in missionType; getMission folds them into coarser categories.
     */
    public static final int MISSION_VIDEO = 1;
    public static final int MISSION_EXAM = 2;
    public static final int MISSION_HC = 3;
    public static final int MISSION_TOAST = 4;
    public static final int MISSION_ZHIBO = 5;
    public static final int MISSION_NULL = 0;

    public boolean isUsed = false;
    public boolean locked;

    public boolean isOpen;

    public int isTkSpecific;

    private String name, vid, encypt;
    private long id;
    private boolean isSelected, alone;
    private long sectionId;
    private long courseId;
    private long seriesId;
    private long subjectId;
    private long projectId;
    private long epPartid;
    private int keType;
    private Zhibo zhibo;
    private Practise practise;
    private List<Knowledge> knowList;
    private String localUrl, sourceId, fileName, chapterName;
    private int dState;
    private int missionType;
    private boolean isTrialLesson = false;// 是否为试听课
    private int studyState;

    // 答疑入口
    public boolean canDownload = true, showFaq = true;

    /**
     * Starts at -1 until copy or parseSewise supplies an encryption type.
     */
    private int encyptType = -1;

    public ClassHour() {

    }

    /**
     * Every argument goes through its setter, and chapterId is stored as sectionId. dState must be
     * non-null, because setDState unboxes it into an int field.
     */
    public ClassHour(String name, long id, String vid, boolean isSelected,
                     long chapterId, long courseId, long seriesId, String localUrl,
                     Integer dState, int missionType) {
        setName(name);
        setId(id);
        setVid(vid);
        setIsSelected(isSelected);
        setSectionId(chapterId);
        setCourseId(courseId);
        setSeriesId(seriesId);
        setLocalUrl(localUrl);
        setDState(dState);
        setMissionType(missionType);

    }

    public static ClassHour copy(DClassHour hour) {
        // If the entity's encrypt type prints as "null", 0 is written back; otherwise its own
        // value is stored again. The passed entity is therefore changed in place before its values
        // are read.
        hour.setEncryptType(Integer.parseInt(String.valueOf(hour.getEncryptType()).equals("null") ? "0" : String.valueOf(hour
                .getEncryptType())));
        ClassHour classHour = new ClassHour(hour.getName(), hour.getId(), hour.getVid(),
                hour.getIsSelected(), hour.getSectionId(), hour.getCourseId(),
                hour.getSeriesId(), hour.getLocalUrl(), hour.getDState(),
                hour.getMissionType());
        // The entity's json column holds the source id, which copy(ClassHour, Context) writes back
        // the same way.
        classHour.setSourceId(hour.getJson());
        classHour.setEncyptType(hour.getEncryptType());
        classHour.setEncypt(hour.getEncrypt());
        return classHour;
    }

    public static ClassHour copy(DownloadItem item, Context ctx) {
        // Matches the entity whose Id equals the download item's id. unique() yields at most one
        // row, and if none is found this method returns null.
        DClassHour hour = GreenDaoUtils.getDClassHourDao(ctx).queryBuilder()
                .where(DClassHourDao.Properties.Id.eq(item.id)).unique();
        return hour != null ? copy(hour) : null;
    }

    public static DClassHour copy(ClassHour hour, Context ctx) {
        // The current user's student id is passed as a string, so the new entity is built for
        // whoever is logged in at call time.
        DClassHour target = new DClassHour(hour.getName(), hour.getId(), hour.getVid(),
                hour.getIsSelected(), hour.getSectionId(), hour.getCourseId(),
                hour.getSeriesId(), hour.getLocalUrl(), hour.getDState(),
                hour.getMissionType(), User.me().getStudentId() + "", null, null,
                0);
        target.setEncryptType(hour.getEncyptType());
        target.setJson(hour.getSourceId());
        target.setEncrypt(hour.getEncypt());
        return target;
    }

    /**
     * Callers check that the "sewise" key exists first. The source id then serves as both sourceId
     * and vid, and enctype becomes the encryption type (0 if absent).
     */
    private final void parseSewise(JSONObject cls) {
        JSONObject sew = cls.optJSONObject("sewise");
        String sourceId = sew.optString("sourceid");
        setSourceId(sourceId);
        setEncyptType(sew.optInt("enctype"));
        setVid(sourceId);// use new vid to replace the old one
    }

    public String getChapterName() {
        return chapterName;
    }

    public long getCourseId() {
        return courseId;
    }

    public Integer getDState() {
        return dState;
    }

    public String getEncypt() {
        return encypt;
    }

    public int getEncyptType() {
        if (("" + encyptType).equals("null")) {
            encyptType = 0;
        }
        return encyptType;
    }

    public long getEpPartid() {
        return epPartid;
    }

    public String getFileName() {
        // Rebuilt from sourceId and vid on every call, so the stored fileName follows any later
        // change to either id.
        fileName = PlayerIdUtils.buildPlayerId(sourceId, vid);
        return fileName;
    }

    public long getId() {
        return id;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public int getKeType() {
        return keType;
    }

    public List<Knowledge> getKnowList() {
        return knowList;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    // groups the stored mission type into a category
    public final int getMission() {
        int type = getMissionType();
        int result;
        // Example: MISSION_ZHIBO (5) gives 1, the same as MISSION_VIDEO. The value 6 gives 5, and
        // any unlisted value such as 7 falls to 4.
        switch (type) {
            case MISSION_NULL:
                result = 0;
                break;
            case MISSION_VIDEO:
            case MISSION_ZHIBO:
                result = 1;
                break;
            case MISSION_EXAM:
            case MISSION_HC:
                result = 2;
                break;
            case MISSION_TOAST:
                result = 3;
                break;
            case 6:
                result = 5;
                break;
            default:
                result = 4;
        }

        return result;

    }

    public Integer getMissionType() {
        return missionType;
    }

    public String getName() {
        return name;
    }

    public Practise getP() {
        return practise;
    }

    public long getProjectId() {
        return projectId;
    }

    public long getSectionId() {
        return sectionId;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getStudyState() {
        return studyState;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public String getVid() {
        return vid;
    }

    public Zhibo getZhibo() {
        return zhibo;
    }

    public boolean isAlone() {
        return alone;
    }

    public boolean isTrialLesson() {
        return isTrialLesson;
    }

    /**
     * Reads the "videoVid", "videoName" and "videoPid" keys. A "sewise" object, when present,
     * supplies vid instead of videoVid.
     */
    public final void parseEp(JSONObject json) {
        if (json.has("sewise")) {
            parseSewise(json);
        } else {
            setVid(json.optString("videoVid"));
        }
        setName(json.optString("videoName"));
        setEpPartid(json.optLong("videoPid"));
    }

    /**
     * Reads the "vid", "name" and "id" keys. "id" fills both epPartid and id, and the item is
     * always marked MISSION_VIDEO.
     */
    public final void parseOriginalEp(JSONObject json) {
        if (json.has("sewise")) {
            parseSewise(json);
        } else {
            setVid(json.optString("vid"));
        }
        setEpPartid(json.optLong("id"));
        setName(json.optString("name"));
        // The id is read from the "id" key; optLong gives 0 when that value is missing or not numeric.
        setId(json.optLong("id"));
        setMissionType(MISSION_VIDEO);
    }

    public void setAlone(boolean alone) {
        this.alone = alone;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setDState(Integer state) {
        this.dState = state;

    }

    public void setEncypt(String encypt) {
        this.encypt = encypt;
    }

    public void setEncyptType(int encyptType) {
        this.encyptType = encyptType;
    }

    public void setEpPartid(long epPartid) {
        this.epPartid = epPartid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setKnowList(List<Knowledge> knowList) {
        this.knowList = knowList;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setMissionType(Integer missionType) {
        this.missionType = missionType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setP(Practise p) {
        practise = p;
    }

    /**
     * If projectId is not a valid long (for example "abc", or null, which also makes parseLong
     * throw), the previous projectId is kept. keType and subjectId are set in every case.
     */
    public final void setProjectSubjectId(String projectId, long subjectId, int keTypeId) {

        try {
            this.projectId = Long.parseLong(projectId);
        } catch (NumberFormatException e) {
            // do nothing
        }

        this.keType = keTypeId;
        this.subjectId = subjectId;
    }

    public void setSectionId(long chapterId) {
        this.sectionId = chapterId;

    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStudyState(int studyState) {
        this.studyState = studyState;
    }

    public final void setTrialLesson(String trialId) {
        // Only the exact string "1" marks a trial lesson; null, "0" or any other value does not.
        // Each call resets showFaq, hiding it for trial lessons and showing it otherwise.
        this.isTrialLesson = trialId != null && trialId.equals("1");
        if (isTrialLesson) {
            this.showFaq = false;
        } else {
            this.showFaq = true;
        }
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setZhibo(Zhibo z) {
        zhibo = z;
    }

}
