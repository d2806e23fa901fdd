/*
 * Returns the active network's info from ConnectivityManager, or null when no network is active.
 */
package com.jallalor.logic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class DnsServerList {
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    }
}
