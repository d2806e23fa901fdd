/*
 * Asks ConnectivityManager about every current network and reports true as soon as one has the VPN
 * transport.
 */
package com.jallalor.logic.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Whether a VPN carries the device's traffic, as the system reports it. */
public final class VpnChecker {
    public static boolean isVpnActive(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        for (Network network : cm.getAllNetworks()) {
            // getNetworkCapabilities returns null for a network that has gone away since
            // getAllNetworks, so null is skipped.
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return true;
        }
        return false;
    }
}
