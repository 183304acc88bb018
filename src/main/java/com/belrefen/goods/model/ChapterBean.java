package com.belrefen.goods.model;

import java.util.List;

/**
 * 章 bean: 章名及其下的节目录
 */
public class ChapterBean {
    private String name;
    private List<SectionBean> children;

    public String getName() {
        return name;
    }

    public List<SectionBean> getChildren() {
        return children;
    }

    public void setChildren(List<SectionBean> children) {
        this.children = children;
    }
}
