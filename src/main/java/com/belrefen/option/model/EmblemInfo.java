/*
 * Holds one emblem parsed from JSON in the constructor, with a lit image URL, a dark image URL and
 * a gain flag. The display index is not in the JSON and is set afterwards through setIndex.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 奖章信息实体类
 *
 */
public class EmblemInfo {

    /**
     * The value of yetGain that marks the emblem as gained; getYetGain returns the raw int for
     * comparison with it.
     */
    public static final int TYPE_YET_GAIN = 1;

    public EmblemInfo(JSONObject json) {
        imgUrl = json.optString("g_pic");
        darkImgUrl = json.optString("n_pic");
        yetGain = json.optInt("is_get");
        name = json.optString("name");
        needDays = json.optInt("need_days");
    }

    private String darkImgUrl;
    private String imgUrl;
    private int yetGain;
    private String name;
    private int needDays;

    private int mIndex;

    public String getDarkImgUrl() {
        return darkImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return name;
    }

    public int getNeedDays() {
        return needDays;
    }

    public int getYetGain() {
        return yetGain;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

}
