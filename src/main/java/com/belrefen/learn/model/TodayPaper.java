/*
 * Parses today's paper from a response object: summary fields come from its "today_paper" object,
 * and a Paper is built from the sibling "do_info" object.
 */
package com.belrefen.learn.model;

import com.belrefen.tiku.model.Paper;

import org.json.JSONObject;

public class TodayPaper {

    private String title;
    private int itemNum;
    private int itemsType;
    private int takesTest;
    private int examType;
    private Paper paper;

    public TodayPaper(JSONObject object) {
        JSONObject dataObject = object.optJSONObject("today_paper");
        // "do_info" is read only inside this branch. Without "today_paper", every field keeps its
        // default and getPaper returns null, even if "do_info" is present.
        if (dataObject != null) {
            title = dataObject.optString("title");
            itemNum = dataObject.optInt("item_num");
            itemsType = dataObject.optInt("items_type");
            takesTest = dataObject.optInt("takes_test");
            examType = dataObject.optInt("etype");

            JSONObject infoObject = object.optJSONObject("do_info");
            if (infoObject != null) {
                paper = new Paper(infoObject);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getItemsType() {
        return itemsType;
    }

    public int getTakesTest() {
        return takesTest;
    }

    public Paper getPaper() {
        return paper;
    }
}
