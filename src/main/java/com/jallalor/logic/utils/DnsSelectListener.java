/*
 * Callback receiving the DnsServerInfo of the server the user picked.
 */
package com.jallalor.logic.utils;

import com.jallalor.design.utils.DnsServerInfo;

/** Told the DNS server picked from the list. */
public interface DnsSelectListener {
    void onDnsSelected(DnsServerInfo info);
}
