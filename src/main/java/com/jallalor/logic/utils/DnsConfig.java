/*
 * Turns the stored DNS choice into the server list the VPN uses, and reports IPv6 availability
 * from the device's interfaces.
 */
package com.jallalor.logic.utils;

import com.jallalor.design.activities.ActivityDNSsettings.UserDNSChoice;
import com.jallalor.logic.utils.net.Ipv6Support;
import com.jallalor.settings.AppSettings;

import java.util.Arrays;
import java.util.List;

/** The DNS servers the VPN hands to the device: those of the user's choice (ActivityDNSsettings); none for the system's. */
public final class DnsConfig {
    public static List<String> getServers() {
        AppSettings settings = AppSettings.getInstance();
        // Primary and secondary come back in that order as a fixed-size list. The system choice,
        // or any other choice, returns null.
        switch (UserDNSChoice.fromValue(settings.getDnsChoice())) {
            case USER_DEFINED:
                return Arrays.asList(settings.getPrimaryCustomDns(), settings.getSecondaryCustomDns());
            case DNS_FROM_LIST:
                return Arrays.asList(settings.getSelectedDns().getPrimary(), settings.getSelectedDns().getSecondary());
            default:
                return null;
        }
    }

    /**
     * Checked afresh on each call.
     */
    public static boolean isIpv6Enabled() {
        return Ipv6Support.isSupported();
    }
}
