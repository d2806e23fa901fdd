package com.jallalor.stats;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The VPN's blocking statistics (blocked requests, bytes saved, apps with blocked traffic) and the
 * byte-size formatter that shows them.
 */
public class FileSizeFormat {
    /** The messages EventHandler counts. */
    public static final int MSG_BLOCKED = 1;
    public static final int MSG_NET_STATS = 2;
    public static final int MSG_LOG_ENTRY = 3;

    private static final FileSizeFormat instance = new FileSizeFormat();

    private final AtomicLong blockedCount = new AtomicLong();
    private final AtomicLong savedBytes = new AtomicLong();
    private final BlockedApps blockedApps = new BlockedApps();

    public static FileSizeFormat getInstance() {
        return instance;
    }

    public long getBlockedCount() {
        return blockedCount.get();
    }

    public long getSavedBytes() {
        return savedBytes.get();
    }

    public BlockedApps getBlockedApps() {
        return blockedApps;
    }

    void countBlocked() {
        blockedCount.incrementAndGet();
    }

    /** Traffic of a blocked request that was not loaded. */
    void countSaved(int uid, long bytes) {
        savedBytes.addAndGet(bytes);
        blockedApps.uids.add(uid);
    }

    /** The apps some of whose traffic was blocked. */
    public static class BlockedApps {
        private final Set<Integer> uids = ConcurrentHashMap.newKeySet();

        public boolean isBlocked(int uid) {
            return uids.contains(uid);
        }
    }

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private static int unit(long bytes) {
        int unit = 0;
        for (double size = bytes; size >= 1024 && unit < UNITS.length - 1; size /= 1024) unit++;
        return unit;
    }

    /** 1536 gives "1.5"; below 1024 the bytes as they are ("512"). */
    public static String formatValue(long bytes) {
        int unit = unit(bytes);
        return unit == 0 ? String.valueOf(bytes) : String.format(Locale.US, "%.1f", bytes / Math.pow(1024, unit));
    }

    /** 1536 gives "KB". */
    public static String formatUnit(long bytes) {
        return UNITS[unit(bytes)];
    }
}
