/*
 * Wraps the chapter-exercise list found under the JSON key result; the getter returns the stored
 * list itself, so changes made to it reach this bean.
 */
package com.belrefen.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**章节集合*/
public class TkChapterExerciseListBean implements Serializable {

    @SerializedName("result")
    private List<TkChapterExerciseItemBean> dataList;

    public List<TkChapterExerciseItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<TkChapterExerciseItemBean> dataList) {
        this.dataList = dataList;
    }
}
