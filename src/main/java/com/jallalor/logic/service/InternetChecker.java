/*
 * Reports connectivity from the active network's state. With no active network the info is null
 * and the answer is false.
 */
package com.jallalor.logic.service;

import android.net.NetworkInfo;

import com.jallalor.ApplicationEx;
import com.jallalor.logic.utils.DnsServerList;

/** Whether the device has internet: its active network is connected. */
public final class InternetChecker {
    public static boolean hasInternet() {
        NetworkInfo info = DnsServerList.getActiveNetworkInfo(ApplicationEx.getAppContext());
        return info != null && info.isConnected();
    }
}
