/*
 * Holds a response envelope with a numeric code, a message and one data record; the record pairs
 * an exercise entry with a resource entry. All the classes are plain public-field holders with no
 * logic. The two innermost classes are inner (non-static) classes, so each instance is bound to an
 * enclosing ContinueLearnRecord.
 */
package com.belrefen.bean;

import java.io.Serializable;

/**最近浏览的记录*/
public class ContinueLearnRecordBean implements Serializable {
    public int code;
    /**
     * Nothing in this class fills or checks data, so readers must handle it being null.
     */
    public ContinueLearnRecord data;
    public String message;
    public class ContinueLearnRecord implements Serializable {
        public ExerciseBean exercise;
        public ResourceBean resource;
        /**
         * Serializable is declared here, and serializing it also pulls in the enclosing
         * ContinueLearnRecord, which is Serializable as well.
         */
        public class ResourceBean implements Serializable {
            public int id;
            public String student_id;
            public int paper_id;
            public int type;
            public int paper_data_id;
            public String wrongnum;
            public String takes;
            public int status;
            public int score;
            public int answered;
            public int correct;
            public String times;
            public String regdate;
            public String modifydate;
            public String title;
            public String paper_data;
            public int totalnum;
            public int isshare;
            public int isfree;
            public String why_can_do;
            public String total_takes;
        }

        /**
         * Ties an exercise to a module and a resource_id; nothing here checks that this id matches
         * the sibling resource entry.
         */
        public class ExerciseBean implements Serializable {
            public int id;
            public int uid;
            public int type;
            public int module_id;
            public String chapter_name;
            public String module_name;
            public String subject_name;
            public int resource_id;
        }
    }
}
