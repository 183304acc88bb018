/*
 * Maps one chapter-exercise entry from JSON through Gson key names: status stays a string, while
 * the counts, flags and rate are ints.
 */
package com.belrefen.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**章节练习items*/
public class TkChapterExerciseItemBean implements Serializable {

    //章节的id
    @SerializedName("icid")
    public int icid;

    //章节名称
    @SerializedName("title")
    public String title;

    //章节下的题目数量
    @SerializedName("num")
    public int num;

    //是否已训练
    @SerializedName("isexam")
    public int isexam;

    @SerializedName("status")
    public String status;

    /**
     * The Java name differs from the JSON key exam_rate, so this annotation is what binds them.
     */
    @SerializedName("exam_rate")
    public int mExamRate;

    @SerializedName("donum")
    public int donum;
}
