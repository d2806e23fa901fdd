/*
 * Lets the statistics screen depend on two operations instead of on the whole database class.
 */
package com.jallalor.db;

import android.database.Cursor;

/** The statistics log as the statistics screen reads and clears it (LogDatabase is one). */
public interface StatisticsLog {
    void clearAll();

    Cursor query(String sql, String... args);
}
