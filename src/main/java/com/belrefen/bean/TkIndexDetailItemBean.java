/*
 * Models one large question category: its name and the smaller question types under it, bound from
 * the JSON keys name and module_list.
 */
package com.belrefen.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**解压后大题型模型*/
public class TkIndexDetailItemBean implements Serializable {

    /**
     * The field is called title but reads the JSON key name; setTitle and getTitle work on this
     * same field.
     */
    @SerializedName("name")
    private String title;

    @SerializedName("module_list")
    private List<TkIndexDetailQuestionItemBean> questionItemBeanList;

    public List<TkIndexDetailQuestionItemBean> getQuestionItemBeanList() {
        return questionItemBeanList;
    }

    public void setQuestionItemBeanList(List<TkIndexDetailQuestionItemBean> questionItemBeanList) {
        this.questionItemBeanList = questionItemBeanList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
