/*
 * Holds a banner list response: a numeric code, a message and a list of DataBean entries. The
 * outer class and the nested class hold only fields with getters and setters, with no checks or
 * conversions, so every value is stored and returned as given. Banner reads only the list and,
 * from each entry, the picture URL and the tap URL; the other fields are carried along unread by
 * the code here.
 */
package com.belrefen.home.widget.banner;

import java.util.List;

public class BannerBean {

    /**
     * Stored as given, and nothing here compares it with any value.
     */
    private int code;
    /**
     * Banner.setBannerData takes this list: an empty list hides the banner, and two entries are
     * shown twice each.
     */
    private List<DataBean> data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One banner entry. Numeric fields read 0 and text fields null until set, since nothing here
     * assigns defaults.
     */
    public static class DataBean {
        private int action_id;
        private String ad_row_id;
        private String app_id;
        private String bg_color;
        private int id;
        private int isurl;
        private String need_login;
        private String pic_name;
        /**
         * Banner loads this into each page's ImageView through Glide, with a placeholder shown
         * while loading and on error.
         */
        private String pic_url;
        private int position_id;
        private int project_id;
        /**
         * Held as a single string, not as a list, and nothing here splits it.
         */
        private String subject_ids;
        private String summary;
        private String title;
        private int type;
        /**
         * Passed unchanged to the banner click listener when this entry's image is tapped.
         */
        private String url;

        public int getAction_id() {
            return action_id;
        }

        public void setAction_id(int action_id) {
            this.action_id = action_id;
        }

        public String getAd_row_id() {
            return ad_row_id;
        }

        public void setAd_row_id(String ad_row_id) {
            this.ad_row_id = ad_row_id;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsurl() {
            return isurl;
        }

        public void setIsurl(int isurl) {
            this.isurl = isurl;
        }

        public String getNeed_login() {
            return need_login;
        }

        public void setNeed_login(String need_login) {
            this.need_login = need_login;
        }

        public String getPic_name() {
            return pic_name;
        }

        public void setPic_name(String pic_name) {
            this.pic_name = pic_name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public int getPosition_id() {
            return position_id;
        }

        public void setPosition_id(int position_id) {
            this.position_id = position_id;
        }

        public int getProject_id() {
            return project_id;
        }

        public void setProject_id(int project_id) {
            this.project_id = project_id;
        }

        public String getSubject_ids() {
            return subject_ids;
        }

        public void setSubject_ids(String subject_ids) {
            this.subject_ids = subject_ids;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
