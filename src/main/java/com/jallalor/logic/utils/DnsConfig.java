package com.jallalor.logic.utils;

import com.jallalor.MainActivity;
import com.jallalor.logic.utils.net.Ipv6Support;

import java.util.List;

/** The DNS servers the VPN hands to the device: the user's servers, kept by the core. */
public final class DnsConfig {
    public static List<String> getServers() {
        return MainActivity.get_user_dns();
    }

    public static boolean isIpv6Enabled() {
        return Ipv6Support.isSupported();
    }
}
