/*
 * Mutable gift-package record, populated entirely through setters. Besides the server-side fields
 * it carries a selection flag that exists only on the client. Status is a plain int compared
 * against the two STATUS constants, and nothing here forces it to hold one of them.
 */
package com.belrefen.option.model;

/**
 * 可兑礼包.
 */
public class GiftBean {

    /**
     * 可兑换
     */
    public static final int STATUS_CAN_CONVERT = 1;

    /**
     * Default status. The status field also starts at 0, so a bean whose status was never set
     * reads as this value.
     */
    public static final int STATUS_DEFULT = 0;
    /**
     * 科目id
     */
    private String subjectId;
    /**
     * 礼包名称
     */
    private String giftName;
    /**
     * 课程id
     */
    private long courseId;
    /**
     * 报名时间
     */
    private long registerTime;
    /**
     * 专业版本
     */
    private String giftVersion;

    /**
     * 0:default 1:可兑换
     */
    private int status;
    /**
     * 客户端拓展字段:选择状态
     */
    private boolean isSelected;

    public long getCourseId() {
        return courseId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftVersion() {
        return giftVersion;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public boolean getSelected() {
        return isSelected;
    }

    public int getStatus() {
        return status;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftVersion(String giftVersion) {
        this.giftVersion = giftVersion;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * Changes only local selection state, not status; for example, a gift with status 0 can still
     * be marked selected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
