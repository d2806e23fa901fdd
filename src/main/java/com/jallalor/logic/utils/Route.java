/*
 * Holds an address and a prefix length, and derives the block's first and last address by masking
 * the host bits. Routes sort by their first address.
 */
package com.jallalor.logic.utils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** A route: an address block given by its address and prefix length. */
public class Route implements Comparable<Route> {
    public final InetAddress address;
    public final int prefix;

    public Route(InetAddress address, int prefix) {
        this.address = address;
        this.prefix = prefix;
    }

    /**
     * A literal address is parsed without a lookup; an unknown host becomes an
     * IllegalArgumentException.
     */
    public Route(String address, int prefix) {
        this(parse(address), prefix);
    }

    private static InetAddress parse(String address) {
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private int bits() {
        return address.getAddress().length * 8;
    }

    public InetAddress getStart() {
        return RouteCalculator.toAddress(RouteCalculator.toNumber(address).andNot(hostMask()), address);
    }

    public InetAddress getEnd() {
        return RouteCalculator.toAddress(RouteCalculator.toNumber(address).or(hostMask()), address);
    }

    private BigInteger hostMask() {
        return BigInteger.ONE.shiftLeft(bits() - prefix).subtract(BigInteger.ONE);
    }

    @Override
    public int compareTo(Route other) {
        // Only starts are compared, so two routes with the same start but different prefixes
        // compare as equal.
        return RouteCalculator.toNumber(getStart()).compareTo(RouteCalculator.toNumber(other.getStart()));
    }
}
