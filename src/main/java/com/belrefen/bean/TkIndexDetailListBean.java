/*
 * Serializable holder for the question-bank home response, with one Area per zone.
 */
package com.belrefen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The question-bank home: the free area and the paid (formal course) area, each a list of module
 * groups.
 */
public class TkIndexDetailListBean implements Serializable {
    /**
     * Either area stays null if it was never filled.
     */
    public Area openArea;
    public Area formalCoursesArea;

    public static class Area implements Serializable {
        private String name;
        private List<TkIndexDetailItemBean> dataList;

        /**
         * Null if the list was never filled.
         */
        public List<TkIndexDetailItemBean> getDataList() {
            return dataList;
        }
    }
}
