/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which no registry serves: how
 * often LocationClient reports a fix and whether it looks up the address.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy }

    /** Milliseconds between fixes; below 1000 a single fix is reported. */
    int scanSpan;
    boolean needAddress;

    /** The device reports one location, so the mode does not change it. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Only the province is reported, so the coordinate system does not change it. */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
