/*
 * Accepts only literal IPv4 or IPv6 addresses, so host names are rejected.
 */
package com.jallalor.logic.utils.net;

import org.apache.commons.validator.routines.InetAddressValidator;

/** A DNS server must be given as an IPv4 or IPv6 address. */
public class DnsValidator {
    public static boolean isValid(String dns) {
        return InetAddressValidator.getInstance().isValid(dns);
    }
}
