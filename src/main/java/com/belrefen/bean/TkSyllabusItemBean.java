/*
 * Builds a syllabus tree from a JSONObject: each node reads its own fields, then builds its
 * children one level deeper. getAllTkSyllabusItemBean then flattens the subtree below a node in
 * depth-first pre-order, leaving the node itself out.
 */
package com.belrefen.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**大纲节点*/
public class TkSyllabusItemBean implements Serializable {

    //节点ID
    public String mId;

    //节点级别
    public int mLevel = 0;

    //节点名称
    public String mName;

    //是否是考试章节
    public int mIsExam;

    //考点巩固练习Paper ID;当“isexam”为1时此值才存在
    public int mPaperId;

    public int mPaperStatus;

    public int mPaperEtype;

    public int mPaperPdid;

    public int mPaperNum;

    //当前节点下个子节点集合
    public List<TkSyllabusItemBean> mChildSyllabusItemList;

    /**
     * A null object leaves every field at its default: level 0, strings and child list null.
     * Missing keys become "" or 0 through optString and optInt.
     */
    public TkSyllabusItemBean(JSONObject object, int level) {
        if (object == null) {
            return;
        }
        mId = object.optString("id");
        mLevel = level;
        mName = object.optString("name");
        mPaperId = object.optInt("paper_id");
        mIsExam = object.optInt("isexam");
        mPaperStatus = object.optInt("paper_status");
        mPaperEtype = object.optInt("paper_etype");
        mPaperPdid = object.optInt("paper_pdid");
        mPaperNum = object.optInt("paper_num");

        JSONArray childArray = object.optJSONArray("children");
        if (childArray != null) {
            // An empty children array returns early, so mChildSyllabusItemList stays null rather
            // than empty; callers see null for both a missing key and no entries.
            if (childArray.length() < 1) {
                return;
            }
            mChildSyllabusItemList = new ArrayList<>();
            for (int i = 0; i < childArray.length(); i++) {
                // A non-object entry gives null here, which yields a node with all defaults, level
                // 0 included, because the null check returns before mLevel is set.
                TkSyllabusItemBean syllabusItemBean = new TkSyllabusItemBean(childArray.optJSONObject(i),level + 1);
                mChildSyllabusItemList.add(syllabusItemBean);
            }
        }
    }


    /**
     * Example: children A (with child A1) and B give [A, A1, B]. Null entries are skipped, and a
     * leaf returns an empty list.
     */
    public List<TkSyllabusItemBean> getAllTkSyllabusItemBean() {
        List<TkSyllabusItemBean> list = new ArrayList<>();
        if (mChildSyllabusItemList != null && mChildSyllabusItemList.size() > 0) {
            for (TkSyllabusItemBean itemBean:mChildSyllabusItemList) {
                if (itemBean == null) {
                    continue;
                }
                list.add(itemBean);
                List<TkSyllabusItemBean> childItemBeanList = itemBean.getAllTkSyllabusItemBean();
                if (childItemBeanList != null && childItemBeanList.size() > 0) {
                    list.addAll(childItemBeanList);
                }
            }
        }
        return list;
    }

}
