/*
 * Models one series of courses holding section and mock lists, filled from JSON by either pares
 * (seriesId/seriesName keys) or parseEp (id/title or epPartId/epPartTitle keys). getTitle supplies
 * a fixed fallback text when the name is empty.
 */
package com.belrefen.course.model;

import com.belrefen.db.greendao.GSeries;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 系列课程
 */
public class Series extends GSeries {
    public boolean isOpen;

    public Series() {

    }

    public Series(Long seriesId, String seriesName, Long courseId) {
        setId(seriesId);
        setCourseId(courseId);
        setName(seriesName);
    }

    public Series(Long seriesId, String seriesName, Long courseId, List<Section> sectionList) {
        setId(seriesId);
        setCourseId(courseId);
        setName(seriesName);
        this.sectionList = sectionList;
    }

    /**
     * 章节
     */
    public static final int SCTION = 0;
    /**
     * mock
     */
    public static final int MOCK = 1;
    /**
     * 类型，区分是mock还是章节
     */
    int type;
    /**
     * Null until a constructor or setSectionList supplies it, unlike downloadSections, which
     * starts as an empty list.
     */
    private List<Section> sectionList;
    private List<EpMock> mockList;

    public List<EpMock> getMockList() {
        return mockList;
    }

    public void setMockList(List<EpMock> mockList) {
        this.mockList = mockList;
    }

    public List<Section> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<Section> sectionList) {
        this.sectionList = sectionList;
    }

    /**
     * Always overwrites both fields. A missing seriesId gives 0 and a missing seriesName gives an
     * empty string.
     */
    public final void pares(JSONObject news) {
        long seriesId = news.optLong("seriesId");
        setId(seriesId);
        setName(news.optString("seriesName"));
    }

    /**
     * Returns the built-in fallback text only when the name is exactly the empty string; other
     * names are returned unchanged.
     */
    public final String getTitle() {
        String title = getName();
        if (title.equals("")) {
            title = "\u7cfb\u5217\u8bfe\u7a0b";
        }

        return title;
    }

    /**
     * The epPart keys are checked after id and title, so they win. For example,
     * {"id":5,"epPartId":7} leaves the id at 7.
     */
    public final void parseEp(JSONObject news) {
        if (news.has("id")) {
            setId(news.optLong("id"));
        }
        if (news.has("title")) {
            setName(news.optString("title"));
        }
        if (news.has("epPartId")) {
            setId(news.optLong("epPartId"));
        }
        if (news.has("epPartTitle")) {
            setName(news.optString("epPartTitle"));
        }
    }

    /**
     * 免费试听科目
     */
    public boolean isTrialLesson = false;

    /**
     * Only the exact string "1" marks a trial lesson; null, "0" or any other text gives false.
     */
    public final void setTrialLesson(String istrial) {
        isTrialLesson = istrial != null && istrial.equals("1");
    }

    /**
     * 将要下载的科目列表
     */
    public List<Section> downloadSections = new ArrayList<>();
}
