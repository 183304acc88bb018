/*
 * Plain holder for a package name and its SaaS course entries, filled through setters with no
 * checks. The list is stored and returned as given, so callers share it.
 */
package com.belrefen.course.model;

import java.util.List;

public class CourseListBean {

    private String PackageName;
    private List<SaasCoursesBean> SaasCourses;

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String PackageName) {
        this.PackageName = PackageName;
    }

    public List<SaasCoursesBean> getSaasCourses() {
        return SaasCourses;
    }

    public void setSaasCourses(List<SaasCoursesBean> SaasCourses) {
        this.SaasCourses = SaasCourses;
    }

    /**
     * One course entry of the package, with its ids, chapter count, type, progress and student
     * count.
     */
    public static class SaasCoursesBean {

        private int AllChapter;
        private int CourseId;
        private String CourseName;
        private int CourseType;
        /**
         * Stored as a double with no range enforced.
         */
        private double Progress;
        private int SaasCourseId;
        private int StudentsNum;

        public int getAllChapter() {
            return AllChapter;
        }

        public void setAllChapter(int AllChapter) {
            this.AllChapter = AllChapter;
        }

        public int getCourseId() {
            return CourseId;
        }

        public void setCourseId(int CourseId) {
            this.CourseId = CourseId;
        }

        public String getCourseName() {
            return CourseName;
        }

        public void setCourseName(String CourseName) {
            this.CourseName = CourseName;
        }

        public int getCourseType() {
            return CourseType;
        }

        public void setCourseType(int CourseType) {
            this.CourseType = CourseType;
        }

        public double getProgress() {
            return Progress;
        }

        public void setProgress(double Progress) {
            this.Progress = Progress;
        }

        public int getSaasCourseId() {
            return SaasCourseId;
        }

        public void setSaasCourseId(int SaasCourseId) {
            this.SaasCourseId = SaasCourseId;
        }

        public int getStudentsNum() {
            return StudentsNum;
        }

        /**
         * The parameter is lower camel case, so the assignment targets the field directly.
         */
        public void setStudentsNum(int studentsNum) {
            StudentsNum = studentsNum;
        }
    }
}
