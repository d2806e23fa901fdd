package com.jallalor.stats;

import com.jallalor.db.LogDatabase;
import com.jallalor.logic.domains.DomainStore;
import com.jallalor.storage.TrafficStats;

import java.util.Locale;

/**
 * The app's data hub (its stores and the traffic statistics per category) and its byte-size
 * formatter. Other versions' callers name it com.jallalor.storage, data and utils.
 */
public class FileSizeFormat {

    private static final FileSizeFormat instance = new FileSizeFormat();

    /** One per category segment (CategoryUtils.categoryCodes). */
    private final TrafficStats[] stats = new TrafficStats[8];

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

    public void setAppCategory(String packageName, byte category) {
        getDatabase().setAppCategory(packageName, category);
    }

    public TrafficStats getStats(int category) {
        return stats[category];
    }

    public void clearStats() {
        for (TrafficStats s : stats) {
            s.clear();
        }
    }

    /** 1536 gives "1.5 KB"; below 1024 the bytes as they are ("512 B"). */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
