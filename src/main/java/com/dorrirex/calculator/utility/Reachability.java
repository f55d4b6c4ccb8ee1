package com.dorrirex.calculator.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check made before every server fetch.
 */
public class Reachability {

    /**
     * True when the device has a connected network. Reading the active network needs the
     * ACCESS_NETWORK_STATE permission; no active network counts as disconnected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }
}
