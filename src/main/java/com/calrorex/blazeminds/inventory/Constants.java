/*
 * Static helper that reports whether the device currently has a connected network.
 */
package com.calrorex.blazeminds.inventory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constants {

    // True while the phone has a connected network
    public static boolean networkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so that case returns false
        // rather than throwing.
        return info != null && info.isConnected();
    }
}
