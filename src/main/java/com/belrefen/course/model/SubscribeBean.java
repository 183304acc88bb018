/*
 * Turns one course JSON object into a bean. Nested part_info objects become child beans of the
 * same class that take the parent's name and course id. The app_video object supplies the vid, and
 * its sewise object supplies the encryption type and source id. Integer flags are read as booleans
 * that are true only for 1.
 */
package com.belrefen.course.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeBean {

    /**
     * Values meant for the type field set through setType. The JSON constructor never sets type,
     * so it stays 0 there.
     */
    public static final int TYPE_ALL = 4;
    public static final int TYPE_COURSE = 3;

    private int id;// 课程id
    private int partId;// part id
    private String name;// 名称
    private String summary;// 简介
    private String teacherName;// 老师名字
    private String detailsThumb;// 课程封面 详情
    private String coverThumb;// 课程封面 列表
    private String encypt;
    private String ccVid;// cc vid
    private String shareUrl;// 分享链接
    private int isUpdate;// 是否需要更新
    private int projectId;// 项目id
    private int subjectId;// 科目id
    private int subNum;
    private int partNum;// part数量
    private int hasSub;
    private long startDate;// 开始日期
    private long endDate;// 结束日期
    private int type;// 列表类型
    private List<SubscribeBean> partInfoList;// PART 列表
    /**
     * Starts at -1 and stays -1 when app_video or its sewise object is missing, so "not present"
     * stays separate from a parsed 0.
     */
    private int encyptType = -1;// 加密类型
    private String sourceId;// sewise sourceid
    private String courseName;// 课程名称
    private String fileName;

    /**
     * Leaves every field at its default: strings and the part list null, numbers 0, encyptType -1.
     */
    public SubscribeBean() {
    }

    /**
     * Missing keys give 0 for numbers and "" for strings through the opt methods. ccVid and
     * sourceId stay null when their enclosing objects are absent.
     */
    public SubscribeBean(JSONObject json) {

        this.id = json.optInt("tk_course_id");
        this.projectId = json.optInt("project_id");
        this.subjectId = json.optInt("subject_id");
        this.isUpdate = json.optInt("is_update");
        this.partId = json.optInt("part_id");
        this.subNum = json.optInt("sub_num");
        this.partNum = json.optInt("part_num");
        this.hasSub = json.optInt("has_sub");
        this.startDate = json.optLong("start_date");
        this.endDate = json.optLong("end_date");
        this.coverThumb = json.optString("app_cover_thumb");
        this.detailsThumb = json.optString("app_thumb");
        this.name = json.optString("name");
        this.teacherName = json.optString("teacher_name");
        this.summary = json.optString("summary");
        this.shareUrl = json.optString("share_url");

        JSONArray jsonArray = json.optJSONArray("part_info");
        JSONObject jsonObject = json.optJSONObject("app_video");
        if (jsonObject != null) {
            ccVid = jsonObject.optString("vid");
            JSONObject obj = jsonObject.optJSONObject("sewise");
            if (obj != null) {
                encyptType = obj.optInt("enctype");
                sourceId = obj.optString("sourceid");
            }
        }

        // partInfoList stays null, not empty, when part_info is missing or has no entries, so
        // callers of getPartInfoList must check for null.
        if (jsonArray != null && jsonArray.length() > 0) {
            partInfoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                JSONObject partJson = jsonArray.optJSONObject(i);
                if (partJson != null) {
                    // Each part goes through this same constructor, so a part's own part_info
                    // array is parsed into a further nested level.
                    SubscribeBean subscribeBean = new SubscribeBean(partJson);
                    // Parts take the parent's name as courseName and the parent's tk_course_id as
                    // id, replacing any id of their own. For example, parent id 12 and name "A"
                    // gives every part id 12 and courseName "A". The top-level bean's own
                    // courseName stays null.
                    subscribeBean.courseName = this.name;
                    subscribeBean.id = this.id;
                    partInfoList.add(subscribeBean);
                }
            }
        }
    }

    public String getCCVid() {
        return ccVid;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCoverThumb() {
        return coverThumb;
    }

    public String getDetailsThumb() {
        return detailsThumb;
    }

    public String getEncypt() {
        return encypt;
    }

    public int getEncyptType() {
        return encyptType;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * True only when has_sub is exactly 1; 0, 2 or a missing key give false.
     */
    public boolean getHasSub() {
        return 1 == hasSub;
    }

    public int getId() {
        return id;
    }

    /**
     * Same rule as getHasSub: only is_update equal to 1 counts as needing an update.
     */
    public boolean getIsUpdate() {
        return 1 == isUpdate;
    }

    public String getName() {
        return name;
    }

    public int getPartId() {
        return partId;
    }

    public List<SubscribeBean> getPartInfoList() {
        return partInfoList;
    }

    public int getPartNum() {
        return partNum;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public long getStartDate() {
        return startDate;
    }

    public int getSubNum() {
        return subNum;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSummary() {
        return summary;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getType() {
        return type;
    }

    public void setCoverThumb(String coverThumb) {
        this.coverThumb = coverThumb;
    }

    public void setEncypt(String encypt) {
        this.encypt = encypt;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHasSub(int hasSub) {
        this.hasSub = hasSub;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSubNum(int subNum) {
        this.subNum = subNum;
    }

    public void setType(int type) {
        this.type = type;
    }
}
