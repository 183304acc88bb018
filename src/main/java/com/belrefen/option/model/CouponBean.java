/*
 * Plain mutable coupon record, filled field by field through setters and read through getters. Two
 * values are derived rather than stored as given: the time-validity flag comes from an int code,
 * and the used state comes from the use count.
 */
package com.belrefen.option.model;

/**
 * 优惠卷实体类
 */
public class CouponBean {

    /**
     * 代金券号
     */
    private String couponCode;
    /**
     * 科目名称
     */
    private String projDesc;
    /**
     * 类型
     */
    private String mType;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;
    /**
     * 满减
     */
    private int offerPrice;
    /**
     * 满
     */
    private int needPrice;
    /**
     * 使用次数
     */
    private int usecnt;

    /**
     * Stored as a boolean even though its setter takes an int code. It stays false until
     * setTimeValid is called.
     */
    private boolean isTimeValid;

    public String getCouponCode() {
        return couponCode;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getNeedPrice() {
        return needPrice;
    }

    public int getOfferPrice() {
        return offerPrice;
    }

    public String getProjDesc() {
        return projDesc;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getType() {
        return mType;
    }

    public int getUsecnt() {
        return usecnt;
    }

    public boolean isTimeValid() {
        return isTimeValid;
    }

    /**
     * Derived, not stored: any positive use count, such as 1 or 3, counts as used, while 0 or a
     * negative value counts as unused.
     */
    public boolean isUsed() {
        return usecnt > 0;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNeedPrice(int needPrice) {
        this.needPrice = needPrice;
    }

    public void setOfferPrice(int offerPrice) {
        this.offerPrice = offerPrice;
    }

    public void setProjDesc(String projDesc) {
        this.projDesc = projDesc;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Only the exact value 1 sets the flag; 0, 2 or -1 all leave it false.
     */
    public void setTimeValid(int flag) {
        isTimeValid = flag == 1 ? true : false;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUsecnt(int usecnt) {
        this.usecnt = usecnt;
    }
}
