/*
 * A single callback that takes both server addresses as strings.
 */
package com.jallalor.design.utils;

/** Gets the custom DNS servers the user entered. */
public interface DnsChangeListener {
    void setDnsServers(String dns1, String dns2);
}
