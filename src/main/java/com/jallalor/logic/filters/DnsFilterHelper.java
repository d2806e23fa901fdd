/*
 * Holds process-wide switches the VPN reads when it sets up its routes.
 */
package com.jallalor.logic.filters;

import com.jallalor.MainActivity;

/** How the VPN takes traffic: whether IPv6 is set up yet, and whether local (LAN) traffic goes through it. */
public final class DnsFilterHelper {
    /**
     * Volatile so a flag set on one thread is seen on the others. Here it only ever goes from
     * false to true.
     */
    private static volatile boolean ipv6Ready;

    public static boolean isIpv6Ready() {
        return ipv6Ready;
    }

    public static void markIpv6Ready() {
        ipv6Ready = true;
    }

    /** All traffic through the VPN (the default route) when local traffic is filtered too: the core's switch. */
    public static boolean useDefaultRoute() {
        return MainActivity.get_filter_local_traffic_enabled();
    }
}
