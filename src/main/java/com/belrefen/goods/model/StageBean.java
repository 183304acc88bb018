package com.belrefen.goods.model;

import java.util.List;

/**
 * 课程阶段 bean: 一个阶段对应一门课程及其章目录
 */
public class StageBean {
    private String id;
    private String course_id;
    private String name;
    private List<ChapterBean> syllabus;

    public String getId() {
        return id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getName() {
        return name;
    }

    public List<ChapterBean> getSyllabus() {
        return syllabus;
    }

    public void setSyllabus(List<ChapterBean> syllabus) {
        this.syllabus = syllabus;
    }
}
