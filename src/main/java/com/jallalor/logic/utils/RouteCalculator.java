/*
 * Treats addresses as unsigned big integers, to step to neighbouring addresses and to split a
 * range into the fewest aligned blocks. Each block is built as a Route of the start address's
 * family.
 */
package com.jallalor.logic.utils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/** Address arithmetic for routes: neighbours, and the fewest routes covering an address range. */
public final class RouteCalculator {
    static BigInteger toNumber(InetAddress address) {
        return new BigInteger(1, address.getAddress());
    }

    /** The number as an address of the same family as like. */
    static InetAddress toAddress(BigInteger number, InetAddress like) {
        int length = like.getAddress().length;
        byte[] raw = number.toByteArray();
        byte[] bytes = new byte[length];
        int n = Math.min(raw.length, length);
        System.arraycopy(raw, raw.length - n, bytes, length - n, n);
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static InetAddress previous(InetAddress address) {
        return toAddress(toNumber(address).subtract(BigInteger.ONE), address);
    }

    public static InetAddress next(InetAddress address) {
        return toAddress(toNumber(address).add(BigInteger.ONE), address);
    }

    /** The fewest routes covering start..end, both included (none when end is before start). */
    public static List<Route> routesBetween(InetAddress start, InetAddress end) {
        List<Route> routes = new ArrayList<>();
        // Both ends must be of the same family; the width comes from start.
        int bits = start.getAddress().length * 8;
        BigInteger from = toNumber(start);
        BigInteger to = toNumber(end);
        while (from.compareTo(to) <= 0) {
            int host = 0;
            // Widens the block while from is aligned to it and the block still ends at or before
            // to.
            while (host < bits && !from.testBit(host)
                    && from.add(BigInteger.ONE.shiftLeft(host + 1)).subtract(BigInteger.ONE).compareTo(to) <= 0) {
                host++;
            }
            routes.add(new Route(toAddress(from, start), bits - host));
            from = from.add(BigInteger.ONE.shiftLeft(host));
        }
        return routes;
    }

    public static List<Route> routesBetweenHosts(String start, String end) throws UnknownHostException {
        return routesBetween(InetAddress.getByName(start), InetAddress.getByName(end));
    }

}
