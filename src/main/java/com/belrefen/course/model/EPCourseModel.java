/*
 * Holds the links, title, class hours and resource type of one EP course. getProgressUrl combines
 * the stored progress path, resourceType and nextLink into one absolute URL, so those setters
 * should run before it is called.
 */
package com.belrefen.course.model;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.AppUtils;

import java.util.List;

public class EPCourseModel {
    private String nextOneLink;
    private String title;
    private long courseId;
    private String backUrl;
    private String pptURL;
    private List<ClassHour> chList;
    private String progressUrl;
    private String translate;
    private String nextLink;
    private String resourceType;

    public String getNextOneLink() {
        return nextOneLink;
    }

    public void setNextOneLink(String nextOneLink) {
        this.nextOneLink = nextOneLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public List<ClassHour> getChList() {
        return chList;
    }

    /**
     * Sets the list that getChList returns.
     */
    public void setClassList(List<ClassHour> chList) {
        this.chList = chList;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getPptURL() {
        return pptURL;
    }

    public void setPptURL(String pptURL) {
        this.pptURL = pptURL;
    }

    public void setProgressUrl(String url) {
        progressUrl = url;
    }

    /**
     * A blank progressUrl is returned unchanged (null or empty). Otherwise its first character is
     * dropped, the rest is appended to the edu base URL, then type, resource_type and nextLink
     * follow unencoded. For example "/p?x=1" with isType11 false and resourceType "video" gives
     * base + "p?x=1&type=14&resource_type=video&nextLink=..."; an unset resourceType appears as
     * "null".
     */
    public String getProgressUrl(boolean isType11) {

        if (AppUtils
                .isBlankOrNull(progressUrl)) {
            return progressUrl;
        }

        StringBuffer _url = new StringBuffer();
        _url.append(ApiUrls.getEduBaseUrl()).append(
                progressUrl.subSequence(1, progressUrl.length()));
        _url.append("&").append(isType11 ? "type=11" : "type=14");
        _url.append("&").append("resource_type=" + resourceType);
        _url.append("&").append("nextLink=" + nextLink);
        return _url.toString();
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getNextLink() {
        return nextLink;
    }

    public void setNextLink(String url) {
        nextLink = url;
    }

    public String getTranslate() {
        // Returns "" instead of null or a blank value.
        if (!AppUtils.isBlankOrNull(translate)) {
            return translate;
        }
        return "";
    }

    public void setTranslate(String url) {
        translate = url;
    }
}
