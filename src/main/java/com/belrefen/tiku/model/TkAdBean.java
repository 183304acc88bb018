/*
 * Holds one advertisement entry in public fields. isUrl() is true only when isurl is exactly 1, so
 * 0 or any other number reads as false.
 */
package com.belrefen.tiku.model;

public class TkAdBean {
    public String pic_name;
    public String pic_url;
    /**
     * 是否是url
     */
    public int isurl;
    public String url;
    public int position_id;
    public int type;
    public String need_login;
    public String app_id;
    public String bg_color;
    public String ad_row_id;
    public String title;
    public String summary;
    public int id;
    public String subject_ids;
    public int action_id;
    public int project_id;

    public boolean isUrl() {
        return isurl == 1;
    }
}
