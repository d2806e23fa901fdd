/*
 * Holds process-wide counters behind a single eager instance. EventHandler feeds the blocked
 * count, the saved bytes and the blocked uids through package-private methods, and the eight
 * TrafficStats objects are reached by category index. The remaining getters pass through to other
 * singletons. The static formatters share unit(), which picks the largest unit that keeps the
 * value at 1 or more.
 */
package com.jallalor.stats;

import com.jallalor.db.LogDatabase;
import com.jallalor.logic.domains.DomainStore;
import com.jallalor.settings.AppSettings;
import com.jallalor.storage.TrafficStats;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's data hub (its stores, the traffic statistics per category and the VPN's blocking
 * statistics: blocked requests, bytes saved, apps with blocked traffic) and its byte-size
 * formatter. Other versions' callers name it com.jallalor.storage, data and utils.
 */
public class FileSizeFormat {
    /** The messages EventHandler counts. */
    public static final int MSG_BLOCKED = 1;
    public static final int MSG_NET_STATS = 2;
    public static final int MSG_LOG_ENTRY = 3;

    private static final FileSizeFormat instance = new FileSizeFormat();

    /** One per category segment (CategoryUtils.categoryCodes). */
    private final TrafficStats[] stats = new TrafficStats[8];

    /**
     * These are atomic counters and a concurrent set because the handler thread writes while other
     * threads read. clearStats resets only the traffic stats, never these.
     */
    private final AtomicLong blockedCount = new AtomicLong();
    private final AtomicLong savedBytes = new AtomicLong();
    private final BlockedApps blockedApps = new BlockedApps();

    private FileSizeFormat() {
        for (int i = 0; i < stats.length; i++) {
            stats[i] = new TrafficStats();
        }
    }

    public static FileSizeFormat getInstance() {
        return instance;
    }

    public LogDatabase getDatabase() {
        return LogDatabase.getInstance();
    }

    public DomainStore getDomainStore() {
        return DomainStore.getInstance();
    }

    public AppSettings getSettings() {
        return AppSettings.getInstance();
    }

    public void setAppCategory(String packageName, byte category) {
        getDatabase().setAppCategory(packageName, category);
    }

    /**
     * category must be 0 to 7, otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    public TrafficStats getStats(int category) {
        return stats[category];
    }

    public void clearStats() {
        for (TrafficStats s : stats) {
            s.clear();
        }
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
        // The bytes and the uid are added in separate steps, so a reader can briefly see the bytes
        // without the uid.
        savedBytes.addAndGet(bytes);
        blockedApps.uids.add(uid);
    }

    /** The apps some of whose traffic was blocked. */
    public static class BlockedApps {
        /**
         * A set, so an app that is blocked many times is held only once.
         */
        private final Set<Integer> uids = ConcurrentHashMap.newKeySet();

        public boolean isBlocked(int uid) {
            return uids.contains(uid);
        }
    }

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private static int unit(long bytes) {
        int unit = 0;
        // Divides by 1024 while the value is at least 1024, stopping at TB. For example, 1536
        // becomes 1.5 after one step, giving unit 1; 0 and negative sizes stay at unit 0.
        for (double size = bytes; size >= 1024 && unit < UNITS.length - 1; size /= 1024) unit++;
        return unit;
    }

    /** 1536 gives "1.5 KB"; below 1024 the bytes as they are ("512 B"). */
    public static String formatSize(long bytes) {
        return formatValue(bytes) + " " + formatUnit(bytes);
    }

    /** 1536 gives "1.5"; below 1024 the bytes as they are ("512"). */
    public static String formatValue(long bytes) {
        int unit = unit(bytes);
        // For units above bytes, divides by 1024 to the unit's power and keeps one decimal with a
        // dot under Locale.US; for example, 1048576 gives "1.0".
        return unit == 0 ? String.valueOf(bytes) : String.format(Locale.US, "%.1f", bytes / Math.pow(1024, unit));
    }

    /** 1536 gives "KB". */
    public static String formatUnit(long bytes) {
        return UNITS[unit(bytes)];
    }
}
