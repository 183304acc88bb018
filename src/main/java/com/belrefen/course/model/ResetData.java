package com.belrefen.course.model;

/**
 * Holds exam times, task modes and a reminder type; the arrays are stored and returned as the same
 * references, so callers share them.
 */
public class ResetData {
    //保存检测时间
    private long [] examTime;
    //保存检测模式
    private String[] taskModel;
    //检测提醒
    private int taskType;
    public long[] getExamTime() {
        return examTime;
    }

    public String[] getTaskModel() {
        return taskModel;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setExamTime(long[] examTime) {
        this.examTime = examTime;
    }

    public void setTaskModel(String[] taskModel) {
        this.taskModel = taskModel;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
