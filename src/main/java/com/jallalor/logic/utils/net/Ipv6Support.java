/*
 * Scans interfaces that are up and not loopback, and answers true at the first IPv6 address that
 * is neither link-local nor loopback.
 */
package com.jallalor.logic.utils.net;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Whether the device has IPv6: a global IPv6 address on an interface that is up. */
public final class Ipv6Support {
    public static boolean isSupported() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Site-local and unique-local addresses also pass this test.
                    if (address instanceof Inet6Address && !address.isLinkLocalAddress() && !address.isLoopbackAddress()) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
