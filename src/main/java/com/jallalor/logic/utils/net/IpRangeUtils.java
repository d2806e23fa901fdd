/*
 * Converts dotted IPv4 text to a number and back, and splits a numeric range into the fewest
 * aligned CIDR blocks.
 */
package com.jallalor.logic.utils.net;

import java.util.ArrayList;
import java.util.List;

/** IPv4 addresses as numbers, and address ranges as CIDR blocks ("a.b.c.d/n"). */
public final class IpRangeUtils {
    /** "10.0.0.1" gives 167772161; text that is no IPv4 address gives -1. */
    public static long toLong(String address) {
        String[] parts = address.split("\\.");
        if (parts.length != 4) return -1;
        long value = 0;
        try {
            for (String part : parts) value = value * 256 + Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return -1;
        }
        return value;
    }

    public static String toAddress(long value) {
        // Takes the four bytes from high to low; e.g. 167772161 gives 10.0.0.1.
        return ((value >> 24) & 255) + "." + ((value >> 16) & 255) + "." + ((value >> 8) & 255) + "." + (value & 255);
    }

    /** The fewest CIDR blocks covering start..end, both included. */
    public static List<String> toCidrList(long start, long end) {
        List<String> blocks = new ArrayList<>();
        // A negative start, such as the -1 that toLong gives for bad text, yields no blocks.
        while (start >= 0 && start <= end) {
            int prefix = 32;
            while (prefix > 0) {
                // This is the size of the next larger block. It is taken only if start is aligned
                // to it and the block ends by end; e.g. 10.0.0.0..10.0.0.255 stops at /24.
                long size = 1L << (33 - prefix);
                if (start % size != 0 || start + size - 1 > end) break;
                prefix--;
            }
            blocks.add(toAddress(start) + "/" + prefix);
            start += 1L << (32 - prefix);
        }
        return blocks;
    }
}
