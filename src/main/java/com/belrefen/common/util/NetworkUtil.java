/*
 * Reports whether the currently active network is Wi-Fi.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, or no active network, counts as not on Wi-Fi.
        if(connectivityManager == null){
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo == null){
            return false;
        }

        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
