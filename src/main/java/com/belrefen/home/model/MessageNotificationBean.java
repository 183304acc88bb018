/*
 * Holds one page of a notification list together with its paging counters, with each notification
 * in the nested ListBean. Both classes are plain get/set holders with no parsing or checks of
 * their own, so every field keeps its Java default (0 or null) until something sets it.
 */
package com.belrefen.home.model;

import java.util.List;

public class MessageNotificationBean {

    /**
     * page, limit, all_page and all_num describe where this page sits in the full result; nothing
     * here ties them to the size of list.
     */
    private int page;
    private int limit;
    private int all_page;
    private int all_num;
    /**
     * Stays null until setList is called, so readers must allow for a null list.
     */
    private List<ListBean> list;

    public int getAll_num() {
        return all_num;
    }

    public int getAll_page() {
        return all_page;
    }

    public int getLimit() {
        return limit;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public void setAll_num(int all_num) {
        this.all_num = all_num;
    }

    public void setAll_page(int all_page) {
        this.all_page = all_page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * One notification: text, a second text field, picture and link, last-update time and a read
     * flag stored as an int.
     */
    public static class ListBean {

        private int id;
        private String content;
        private String ret_content;
        private String pic;
        private String url;
        private String updated_time;
        private int is_read;

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public int getIs_read() {
            return is_read;
        }

        public String getPic() {
            return pic;
        }

        public String getRet_content() {
            return ret_content;
        }

        public String getUpdated_time() {
            return updated_time;
        }

        public String getUrl() {
            return url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setRet_content(String ret_content) {
            this.ret_content = ret_content;
        }

        public void setUpdated_time(String updated_time) {
            this.updated_time = updated_time;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
