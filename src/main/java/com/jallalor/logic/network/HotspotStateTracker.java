/*
 * Caches whether tethering is on, recomputed by refresh from the Wi-Fi hotspot state or from a USB
 * tethering address.
 */
package com.jallalor.logic.network;

import com.jallalor.ApplicationEx;
import com.jallalor.logic.receivers.NetworkStateReceiver;

/** Whether the device shares its connection (Wi-Fi hotspot or USB tethering). */
public final class HotspotStateTracker {
    /**
     * Volatile, so threads that only read see the latest refresh; it stays false until refresh
     * first runs.
     */
    private static volatile boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void refresh() {
        active = NetworkStateReceiver.isWifiApEnabled(ApplicationEx.getAppContext()) || NetworkStateReceiver.hasRndisAddress();
    }

    /** The Wi-Fi state changed (WifiManager.WIFI_STATE_*): the hotspot may have gone on or off. */
    public static void onWifiStateChanged(int previousState, int state) {
        // Nothing happens when the state is unchanged.
        if (previousState != state) refresh();
    }
}
