/*
 * Plain data holder for one day's sign-in record: date, year and month, sign status, earned points
 * and a double-point flag.
 */
package com.belrefen.learn.sign.model;

/**
 * 签到日
 * 
 */
public class SignDay {

    private int year;
    private int month;
    private String date;
    /**
     * 是否已经签到，1为已签到
     */
    private int status;
    private boolean doublePoints;  // 是否是双倍日
    private int points;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDoublePoints(boolean doublePoint) {
        this.doublePoints = doublePoint;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * True only for status 1; any other value, including the default 0, counts as not signed.
     */
    public boolean isSigned() {
        return status == 1;
    }

    public int getPoints() {
        return points;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public boolean isDoublePoints() {
        return doublePoints;
    }
}
