/*
 * A user's course built on GMyCourse, which stores the base fields such as id, type, progress and
 * end time. It adds status, purchase and probation flags, live, project and subject ids, and
 * series and gradation lists. parse and parseEp fill it from JSON, and string type codes classify
 * it as ordinary, EP, elite or live.
 */
package com.belrefen.course.model;

import com.belrefen.common.util.AppUtils;
import com.belrefen.db.greendao.GMyCourse;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:我的课程model
 */
public class MyCourse extends GMyCourse {
    public static final int STATUS_DONT_START = 0;
    public static final int STATUS_LEARNING = 1;

    public static final String TYPE_IS_KE = "1";
    private static final String TYPE_IS_EP = "2";  //ep课程
    private static final String TYPE_IS_ELITE = "17";
    private static final String TYPE_IS_ZHIBO = "15";  //直播课
    public List<Zhibo> zbList;
    private boolean isAsk;

    //课程状态
    private int status;
    //是否立即购买
    private boolean isPurchase;
    //试用标识
    private boolean isProbation;

    private final int IS_PURCHASE = 1;
    private final int IS_PROBATION = 1;

    private String liveId;
    private String projectId;

    /**
     * -1 means no subject; parse replaces it only when subjectId is present.
     */
    private long subjectId = -1;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    private String type_id;

    /**
     * Builds a live course from a Zhibo with type "15", so isZhibo returns true, and isApp "0".
     */
    public static MyCourse cpoy(Zhibo course) {
        MyCourse myCourse = new MyCourse();
        myCourse.setPicUrl(course.imgUrl);
        myCourse.setId(course.id);
        myCourse.setName(course.title);
        myCourse.setIsApp("0");
        myCourse.setType(TYPE_IS_ZHIBO);
        return myCourse;
    }

    /**
     * Progress, end time and student count are reset to "0", so isLearning returns false right
     * after this copy.
     */
    public final void copy(CourseInfo cInfo) {
        setId(cInfo.getId());
        setIsApp(cInfo.getIsApp());
        setPicUrl(cInfo.getPicUrl());
        setType(cInfo.getType() + "");
        setTeacherName(cInfo.getTeacherName());
        setName(cInfo.getCourseName());
        setCourseProgress("0");
        setEndTime("0");
        setStudentCounts("0");
        setIsPast(1);
        setIsTask(cInfo.getIsTask());
    }

    public List<Gradation> getGradationList() {
        return gradationList;
    }

    @Override
    public String getIsTask() {
        // A blank task value becomes "0", so isTask and isJumpEp can parse it; a non-numeric value
        // still makes Integer.valueOf throw.
        if (AppUtils.isBlankOrNull(super.getIsTask())) {
            return "0";
        }

        return super.getIsTask();
    }

    public String getLiveId() {
        return liveId;
    }

    public String getProjectId() {
        return projectId;
    }

    public List<Series> getSeriesList() {
        return seriesList;
    }

    public int getStatus() {
        return status;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public boolean isAsk() {
        return isAsk;
    }

    public final boolean isDownloadEpKe() {
        // getType must not be null here; parseEp sets it to "2".
        return getType().equals(TYPE_IS_EP);
    }

    /**
     * Checks the passed type, not this course's own type.
     */
    public boolean isElite(String type) {
        return !AppUtils.isBlankOrNull(type)
                && type.equals(TYPE_IS_ELITE);
    }

    public boolean isJumpEp() {
        // An istasks value of 3 marks a course that jumps to EP.
        return Integer.valueOf(getIsTask()) == 3;
    }

    public final boolean isLearning() {
        // Any end time other than "0" counts as learning; the end time must not be null.
        return !getEndTime().equals("0");
    }

    public final boolean isProbation() {
        return isProbation;
    }

    public final boolean isPurchase() {
        return isPurchase;
    }

    public boolean isTask() {
        int _task = Integer.valueOf(getIsTask());
        // Task values 1 and 2 both count as a task.
        return ((_task == 1) || (_task == 2));
    }

    public final boolean isZhibo() {
        return !AppUtils.isBlankOrNull(getType())
                && getType().equals(TYPE_IS_ZHIBO);
    }

    /**
     * 解析
     *
     * @param data
     */
    public void parse(JSONObject data) {
        // courseId must be numeric; a missing key gives "" and parseLong throws before any later
        // field is set.
        setId(Long.parseLong(data.optString("courseId")));
        // The key is read as spelled, "courseProgres".
        setCourseProgress(data.optString("courseProgres"));
        setIsApp(data.optString("isApp"));
        setPicUrl(data.optString("courseImg"));
        setName(data.optString("courseName"));

        String type = data.optString("typeId");
        setType(type);
        setTeacherName(data.optString("teacherName"));
        setEndTime(data.optString("courseEndTime"));
        setStudentCounts(data.optString("studentsNum"));
        setIsPast(1);
        setIsTask(data.optString("istasks"));

        //是否上直播课
        setLiveId(data.optString("liveId"));
        //项目
        setProjectId(data.optString("projectId"));
        //科目
        if (data.has("subjectId")) {
            subjectId = data.optLong("subjectId");
        }
        setType_id(data.optString("type_id"));
        if (data.has("isPurchase")) {
            setPurchase(data.optInt("isPurchase"));
        }
        if (data.has("isprobation")) {
            setProbation(data.optInt("isprobation"));
        }
        // isask 0 means asking is allowed and any other value means not; without the key the flag
        // keeps its previous value.
        if (data.has("isask")) {
            if (data.optInt("isask") == 0) {
                setAsk(true);
            } else {
                setAsk(false);
            }
        }
    }

    /**
     * Sets type "2", which makes isDownloadEpKe true; epCourseId must be numeric.
     */
    public void parseEp(JSONObject data) {
        setId(Long.parseLong(data.optString("epCourseId")));
        setType("2");
        setName(data.optString("epCourseName"));
        setPicUrl(data.optString("epCourseImg"));
    }

    public void setAsk(boolean b) {
        isAsk = b;
    }

    public void setGradationList(List<Gradation> gradationList) {
        this.gradationList = gradationList;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Only 1 sets probation; every other value clears it.
     */
    public final void setProbation(int isProbation) {
        if (IS_PROBATION == isProbation) {
            this.isProbation = true;
        } else {
            this.isProbation = false;
        }
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Only 1 marks purchased; every other value clears it.
     */
    public final void setPurchase(int isPurchase) {
        if (IS_PURCHASE == isPurchase) {
            this.isPurchase = true;
        } else {
            this.isPurchase = false;
        }
    }

    public void setSeriesList(List<Series> seriesList) {
        this.seriesList = seriesList;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public MyCourse() {

    }

    /**
     * Sets only the base fields; liveId, projectId, subjectId and the flags keep their defaults.
     */
    public MyCourse(Long id, String isApp, String picUrl, String name,
                    String type, String teacherName, String curProgress,
                    String endTime, String studentCounts, int isPast,
                    String isTask, String type_id) {
        setId(id);
        setIsApp(isApp);
        setPicUrl(picUrl);
        setName(name);
        setType(type);
        setTeacherName(teacherName);
        setCourseProgress(curProgress);
        setEndTime(endTime);
        setStudentCounts(studentCounts);
        setIsPast(isPast);
        setIsTask(isTask);
        setType_id(type_id);
    }

    /**
     * Field initializers run before any constructor body, so both lists start empty rather than
     * null.
     */
    private List<Series> seriesList = new ArrayList<Series>();

    private List<Gradation> gradationList=new ArrayList<Gradation>();

}
