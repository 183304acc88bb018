/*
 * Models a home-page column built from a JSON object. Its type code picks one of five kinds
 * (goods, news, live, page, free course), its style code picks a layout, and its goods_list array
 * becomes Goods objects. The is* methods compare the stored codes with the constants, and hasAll
 * checks the has_list flag. homeIndex is not read from JSON; callers set it after construction.
 */
package com.belrefen.goods.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialColumn {

    /**
     * 标准专栏类型
     */
    private final static int TYPE_GOODS = 1;

    /**
     * 新闻专栏
     */
    private final static int TYPE_NEWS = 2;

    /**
     * 免费直播
     */
    private final static int TYPE_LIVE = 3;

    /**
     * 网页
     */
    private final static int TYPE_PAGE = 4;


    /**
     * 免费课程列表
     */
    private final static int TYPE_FREE_COURSE = 5;

    /**
     * 有全部标识
     */
    private final static int HAS_LIST = 1;

    /**
     * baner+standard
     */
    private final static int STYLE_1 = 1;

    /**
     * baner+标准版窄列表(图片更大)
     */
    private static final int STYLE_4 = 4;

    /**
     * Banner+标准版窄列表(图片更大)
     */
    private static final int STYLE_5 = 5;

    private long id;

    private String name;
    /**
     * 副标题
     */
    private String subhead;

    /**
     * 风格
     */
    private int style;

    /**
     * 类型 1 产品 2新闻
     */
    private int type;

    /**
     * 顶部的banner地址
     */
    private String headLineUrl;

    /**
     * 是否有全部预览的列表
     */
    private int hasList;

    /**
     * 商品列表
     */
    private List<Goods> goodsList;

    /**
     * 首页位置
     */
    private int homeIndex;

    public SpecialColumn(JSONObject obj) {
        id = obj.optLong("id");
        name = obj.optString("name");
        subhead = obj.optString("subhead");
        style = obj.optInt("style");
        type = obj.optInt("type");
        headLineUrl = obj.optString("headline_url");

        hasList = obj.optInt("has_list");

        JSONArray ja = obj.optJSONArray("goods_list");
        // goodsList stays null when the array is missing or empty, so callers must null-check it
        // rather than test for size 0.
        if (ja != null && ja.length() > 0) {
            goodsList = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject goodObj = ja.optJSONObject(i);
                // Array items that are not JSON objects are skipped, so the list can be shorter
                // than the array.
                if (goodObj != null) {
                    goodsList.add(new Goods(goodObj));
                }
            }
        }
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public String getHeadLineUrl() {
        return headLineUrl;
    }

    public int getHomeIndex() {
        return homeIndex;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Only has_list equal to 1 counts; a missing key reads as 0 and gives false.
     */
    public boolean hasAll() {
        return hasList == HAS_LIST;
    }

    public boolean isFreeCourse() {
        return type == TYPE_FREE_COURSE;
    }

    public boolean isGoods() {
        return type == TYPE_GOODS;
    }

    public boolean isLive() {
        return type == TYPE_LIVE;
    }

    public boolean isNews() {
        return type == TYPE_NEWS;
    }

    public boolean isPage() {
        return type == TYPE_PAGE;
    }

    /**
     * The layout checks hold only for goods columns: type 2 with style 1 gives false. The literals
     * equal TYPE_GOODS and STYLE_1, STYLE_4 and STYLE_5.
     */
    public boolean isStyle1() {
        return type == 1 && style == 1;
    }

    public boolean isStyle4() {
        return type == 1 && style == 4;
    }

    public boolean isStyle5() {
        return type == 1 && style == 5;
    }

    public void setHomeIndex(int homeIndex) {
        this.homeIndex = homeIndex;
    }
}
