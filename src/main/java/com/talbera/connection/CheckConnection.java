/*
 * Reports true only when the system connectivity service has an active network that is both
 * available and connected; no active network gives false.
 */
package com.talbera.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnection
{
    public static boolean isConnection(Context context) {
        final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = conman.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }
}
