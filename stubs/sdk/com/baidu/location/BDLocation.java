/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry serves: one location fix
 * with the province of its address (null when the address is not known).
 */
package com.baidu.location;

public class BDLocation {

    private final String province;

    BDLocation(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }
}
