/*
 * Stateless static helpers, each querying a system service or AppSettings on every call; nothing
 * is cached, so each answer reflects the moment of the call. The helpers that read NetworkInfo
 * give false or null when there is no active network. getSystemService(Class) requires API 23 or
 * later.
 */
package com.jallalor.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.jallalor.logic.utils.DnsServerList;
import com.jallalor.settings.AppSettings;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/** The device's network and power state, as the VPN's per-app rules read it. */
final class Util {
    static boolean isWifi(Context context) {
        NetworkInfo info = DnsServerList.getActiveNetworkInfo(context);
        // With no active network, the answer is false rather than an exception.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static boolean isMetered(Context context) {
        // Depends entirely on the platform's metered flag for the active network.
        return context.getSystemService(ConnectivityManager.class).isActiveNetworkMetered();
    }

    /** The active network's name (the Wi-Fi network's, or the carrier's). */
    static String getNetworkName(Context context) {
        NetworkInfo info = DnsServerList.getActiveNetworkInfo(context);
        // The extra info depends on the network type, so it can be null even when a network is
        // active.
        return info == null ? null : info.getExtraInfo();
    }

    /** The active network's kind: "WIFI", "MOBILE", ... */
    static String getNetworkClass(Context context) {
        NetworkInfo info = DnsServerList.getActiveNetworkInfo(context);
        return info == null ? null : info.getTypeName();
    }

    static boolean isInteractive(Context context) {
        // True while the device is ready to interact with the user, which in practice means the
        // screen is on.
        return context.getSystemService(PowerManager.class).isInteractive();
    }

    /** The user's protection switch. */
    static boolean isFilteringEnabled(Context context) {
        // Reads the shared AppSettings switch; the context plays no part in the answer.
        return AppSettings.getInstance().isProtectionEnabled();
    }

    static boolean isDeviceIdle(Context context) {
        // Doze state; isDeviceIdleMode is available from API 23.
        return context.getSystemService(PowerManager.class).isDeviceIdleMode();
    }

    static boolean isPowerSaving(Context context) {
        return context.getSystemService(PowerManager.class).isPowerSaveMode();
    }

    /** The active network's DNS servers. */
    static List<String> getDefaultDns(Context context) {
        List<String> servers = new ArrayList<>();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        // With no active network, or no link properties for it, the result is an empty list, never
        // null.
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties != null) {
            // getHostAddress gives the numeric text form, dotted for IPv4 and colon-separated for
            // IPv6, so no name lookup happens.
            for (InetAddress address : properties.getDnsServers()) servers.add(address.getHostAddress());
        }
        return servers;
    }

    static boolean hasDefaultDns(Context context) {
        // Queries the link properties afresh on each call; false also when no network is active.
        return !getDefaultDns(context).isEmpty();
    }
}
