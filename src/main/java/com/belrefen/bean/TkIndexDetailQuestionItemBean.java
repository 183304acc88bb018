/*
 * Models one small question type inside a category. It holds identifiers as strings, a display
 * title and description, a paper type number and a list of tags. Each getter and setter reads or
 * writes one field directly, with no checks or conversion.
 */
package com.belrefen.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**解压后小题型类*/
public class TkIndexDetailQuestionItemBean implements Serializable {

    /**
     * goods_ids and course_ids are each held as one string; this class does not split them.
     */
    @SerializedName("goods_ids")
    private String goodsId;

    @SerializedName("resource_id")
    private String resourceId;

    @SerializedName("status_id")
    private String statusId;

    @SerializedName("course_ids")
    private String courseIds;

    @SerializedName("module_name")
    private String title;
    @SerializedName("description")
    private String des;

    /**
     * paperTypeId is public and also has accessors, so it can be changed either way.
     */
    @SerializedName("paper_type_id")
    public int paperTypeId;

    /**
     * With no SerializedName annotation, Gson binds this field by its own name, tags.
     */
    private List<TkIndexDetailQuestionItemTagBean> tags;

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setDes(String des) {
        this.des = des;
    }
    public String getDes() {
        return des;
    }

    public int getPaperTypeId() {

        return paperTypeId;
    }

    public void setPaperTypeId(int paperTypeId) {
        this.paperTypeId = paperTypeId;
    }

    public List<TkIndexDetailQuestionItemTagBean> getTags() {
        return tags;
    }

    public void setTags(List<TkIndexDetailQuestionItemTagBean> tags) {
        this.tags = tags;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }


    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(String courseIds) {
        this.courseIds = courseIds;
    }
}
