/*
 * Keeps per-day totals of sent and received bytes in a concurrent map keyed by UTC day number, and
 * sums them over a window of recent days. Old days are dropped only by clear.
 */
package com.jallalor.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/** Bytes sent and received by one category of apps, per day. */
public class TrafficStats {

    /** Day number (days since 1970) to {sent, received}. */
    private final Map<Long, long[]> days = new ConcurrentHashMap<>();

    private static long today() {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
    }

    /** Counts traffic for today (the VPN's traffic report feeds it). */
    public void add(long sent, long received) {
        // computeIfAbsent creates each day's pair once, and the lock on that array keeps the two
        // additions from losing updates when threads add at the same time.
        long[] day = days.computeIfAbsent(today(), d -> new long[2]);
        synchronized (day) {
            day[0] += sent;
            day[1] += received;
        }
    }

    private long sum(int range, int index) {
        // Counts only days after today minus range: range 1 is today alone, range 7 is today and
        // the six days before, and range 0 counts nothing.
        long since = today() - range, total = 0;
        for (Map.Entry<Long, long[]> e : days.entrySet()) {
            if (e.getKey() > since) {
                total += e.getValue()[index];
            }
        }
        return total;
    }

    /** Bytes sent in the last range days. */
    public long getSent(int range) {
        return sum(range, 0);
    }

    public long getReceived(int range) {
        return sum(range, 1);
    }

    public void clear() {
        days.clear();
    }
}
