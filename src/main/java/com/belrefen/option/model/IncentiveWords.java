/*
 * Holds one daily sentence parsed from JSON: its id, its text, its like count and whether the
 * current user has liked it. Only the like count can change after construction, through
 * setLikeNum.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 每日一句
 *
 */
public class IncentiveWords {

    /**
     * The value of yetTouchLike that means the sentence is already liked.
     */
    public static final int STATUS_YET_LIKE = 1;

    public IncentiveWords(JSONObject json) {
        id = json.optInt("id");
        content = json.optString("word");
        yetTouchLike = json.optInt("had_touch_like_it");
        likeNum = json.optInt("likes");
    }

    private int id;
    private String content;
    // 是否已点赞
    private int yetTouchLike;
    // 点赞数
    private int likeNum;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getYetTouchLike() {
        return yetTouchLike;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

}
