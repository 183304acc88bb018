/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), which no registry serves: told of
 * each location fix.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
