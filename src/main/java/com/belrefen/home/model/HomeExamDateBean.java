/*
 * Holds the exam-date response: a code, a message and an inner ExamDate with the exam text, date
 * and days left.
 */
package com.belrefen.home.model;

import java.io.Serializable;

/**
 * description: 考试时间实体类
 */
public class HomeExamDateBean implements Serializable {
    public int code;
    public String message;
    public ExamDate data;
    public class ExamDate implements Serializable {
        public String exam_info;
        public String exam_date;
        public int left_days;
    }
}
