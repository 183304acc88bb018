/*
 * Models one course section: an id and name, a list of class hours and the series and course it
 * belongs to, plus status fields read from JSON by parseEp. isDoing and isLocked turn
 * resource_type, progress, percent, type and the locked flag into yes-or-no state, using the
 * constants declared in the class. Status fields keep their defaults (0 and false) until parseEp
 * finds the matching key.
 */
package com.belrefen.course.model;

import com.belrefen.db.greendao.GSection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Section extends GSection {
    private long zbId;
    private long startTime;
    private String seriesName;
    private int progress;
    private int type;
    private boolean locked;
    private int percent;
    private int resource_type;
    public boolean isOpen;

    public Section() {

    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show through
     * getChList.
     */
    public Section(Long sectionId, String sectionTitle, Long courseId, Long seriesId, List<ClassHour> chList) {
        setId(sectionId);
        setName(sectionTitle);
        setCourseId(courseId);
        setSeriesId(seriesId);
        this.chList = chList;
    }

    private List<ClassHour> chList;
    /**
     * Starts as an empty list rather than null, so callers can add to it at once.
     */
    public List<ClassHour> downloadChList = new ArrayList<>();

    /**
     * Same as the five-argument constructor, but it also records the series name.
     */
    public Section(Long sectionId, String sectionTitle, String seriesName, Long courseId, Long seriesId, List<ClassHour> chList) {
        setId(sectionId);
        setName(sectionTitle);
        setSeriesName(seriesName);
        setCourseId(courseId);
        setSeriesId(seriesId);
        this.chList = chList;
    }

    public List<ClassHour> getChList() {
        return chList;
    }

    public void setChList(List<ClassHour> chList) {
        this.chList = chList;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 预习类型
     */
    public final static int EP_YUXI = 1;
    /**
     * 直播类型
     */
    public final static int EP_ZHIBO = 2;
    /**
     * 考试1类型
     */
    public final static int EP_EXAM1 = 4;
    /**
     * 考试2类型
     */
    public final static int EP_EXAM2 = 3;
    /**
     * 已完成，可以跳转
     */
    public final static int DONE_JUMP = 1;
    /**
     * 已完成
     */
    public final static int EP_DONE = 2;
    /**
     * 进行中
     */
    public final static int ONGOING = 3;


    public int getResourceType() {
        return resource_type;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * Copies the series' name, id and course id into this section. A null series throws
     * NullPointerException.
     */
    public void setSeries(Series series) {
        this.seriesName = series.getName();
        this.setSeriesId(series.getId());
        this.setCourseId(series.getCourseId());
    }

    /**
     * A section whose resource_type is EP_YUXI (1) also needs a percent above 0. For example,
     * progress 3 with percent 0 gives false when resource_type is 1 and true when it is 2.
     */
    public final boolean isDoing() {
        if (resource_type == EP_YUXI) {
            return progress == ONGOING && percent > 0;
        }
        return progress == ONGOING;
    }

    /**
     * 上一节未完成
     */
    public final static int TYPE_LAST_SECTION_NOT_FINIFH = 1;
    /**
     * 未开通视频包
     */
    public final static int TYPE_NOT_BUY = 2;
    /**
     * 编辑中
     */
    public final static int TYPE_EDITING = 3;

    /**
     * When locked is false, type 1, 2 or 3 sets it to true, and that value is kept for later
     * calls. Any other type leaves it false. For example, locked false with type 2 returns true
     * and the field is now true.
     */
    public boolean isLocked() {
        if (!locked) {
            switch (type) {
                // The empty cases fall through, so types 1, 2 and 3 all reach the same assignment.
                case TYPE_LAST_SECTION_NOT_FINIFH:

                case TYPE_NOT_BUY:

                case TYPE_EDITING:
                    locked = true;
                    break;

                default:
                    locked = false;
            }
        }

        return locked;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getType() {
        return type;
    }

    public long getZbId() {
        return zbId;
    }

    /**
     * The id prefers epChapterId over id and is 0 when neither key is present; setId runs every
     * time, so an earlier id is replaced. title is read after epChapterTitle, so it wins when both
     * are present. Other fields keep their previous values when their key is absent.
     */
    public final void parseEp(JSONObject news) {
        long id = 0;
        if (news.has("epChapterId")) {
            id = news.optLong("epChapterId");
        } else if (news.has("id")) {
            id = news.optLong("id");
        }
        setId(id);
        if (news.has("epChapterTitle")) {
            setName(news.optString("epChapterTitle"));
        }
        if (news.has("title")) {
            setName(news.optString("title"));
        }
        if (news.has("locked")) {
            // optString turns a JSON number 1 into "1", so either the number or the string 1
            // counts as locked. Any other value clears the flag.
            locked = news.optString("locked").equals("1");
        }
        if (news.has("resource_type")) {
            resource_type = news.optInt("resource_type");
        }
        if (news.has("progress")) {
            progress = news.optInt("progress");
        }
        if (news.has("type")) {
            type = news.optInt("type");
        }
        if (news.has("percent")) {
            percent = news.optInt("percent");
        }
        // Read without a has check, so a missing live_id sets zbId to 0 on every call.
        zbId = news.optInt("live_id");
    }
}
