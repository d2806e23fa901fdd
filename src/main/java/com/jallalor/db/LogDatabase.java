/*
 * Keeps one SQLiteOpenHelper per application context and sends every statement through a few
 * helpers. select returns a cursor registered on CHANGES, change runs a write and then notifies
 * that URI, and first and column read their results at once and close their cursors. The public
 * methods are thin SQL wrappers over seven tables that onCreate builds together.
 */
package com.jallalor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.jallalor.ApplicationEx;
import com.jallalor.logic.logfiltering.LogEntity;
import com.jallalor.logic.network.DNSInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's SQLite store: the blocking statistics log, user rules, the app and domain whitelists,
 * the DNS cache, per-app filtering and categories. Its cursors watch CHANGES and every write
 * notifies it, so the lists on screen requery themselves.
 */
public class LogDatabase extends SQLiteOpenHelper implements StatisticsLog {

    /**
     * Any URI works here as long as select and change use the same one.
     */
    public static final Uri CHANGES = Uri.parse("content://com.jallalor.db/LogDatabase");

    private static LogDatabase instance;

    private final Context context;

    private LogDatabase(Context context) {
        super(context, "log.db", null, 1);
        this.context = context;
    }

    public static LogDatabase getInstance() {
        return getInstance(ApplicationEx.getAppContext());
    }

    /**
     * The context is reduced to the application context, so no activity is held. synchronized
     * keeps two threads from building two helpers, and a helper is rebuilt only when that context
     * differs from the cached one.
     */
    public static synchronized LogDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LogDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs once per database file, so a change to these tables affects only new
        // installs.
        db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY, time INTEGER, type INTEGER, domain TEXT, packet TEXT, size INTEGER, package TEXT)");
        db.execSQL("CREATE TABLE user_rules (_id INTEGER PRIMARY KEY, rule TEXT NOT NULL, enabled INTEGER NOT NULL DEFAULT 1)");
        // UNIQUE lets addWhitelistedApp use INSERT OR IGNORE, so adding the same package twice
        // keeps one row.
        db.execSQL("CREATE TABLE app_whitelist (_id INTEGER PRIMARY KEY, package TEXT NOT NULL UNIQUE)");
        // package as the primary key gives one row per app, which lets INSERT OR REPLACE in
        // setAppFiltered and setAppCategory overwrite the old value.
        db.execSQL("CREATE TABLE app_filtering (package TEXT PRIMARY KEY, filtered INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE app_category (package TEXT PRIMARY KEY, category INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE domain_whitelist (_id INTEGER PRIMARY KEY, domain TEXT NOT NULL)");
        db.execSQL("CREATE TABLE dns_cache (_id INTEGER PRIMARY KEY, name TEXT, type TEXT, result TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** A query whose cursor requeries on the next change. */
    public Cursor select(String sql, String... args) {
        // The cursor is not closed here; the caller, such as a list adapter, owns it.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        cursor.setNotificationUri(context.getContentResolver(), CHANGES);
        return cursor;
    }

    /** A write; the lists showing this store requery. */
    public void change(String sql, Object... args) {
        getWritableDatabase().execSQL(sql, args);
        // The notification follows every write, even one that matched no row, so observers requery
        // after a delete that removed nothing.
        context.getContentResolver().notifyChange(CHANGES, null);
    }

    private String first(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            // null both when no row matches and when the column holds NULL.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The first column of every row. */
    public List<String> column(String sql, String... args) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }

    @Override
    public void clearAll() {
        // Clears only the log table; rules, whitelists and the DNS cache stay.
        change("DELETE FROM log");
    }

    @Override
    public Cursor query(String sql, String... args) {
        return select(sql, args);
    }

    /** Logs one event for the blocking statistics. */
    public void insert(LogEntity entity) {
        // type is stored by its ordinal, so reordering the enum's constants changes the meaning of
        // rows already stored.
        change("INSERT INTO log (time, type, domain, packet, size, package) VALUES (?, ?, ?, ?, ?, ?)",
                entity.time, entity.type.ordinal(), entity.domain, entity.packet, entity.size, entity.packageName);
    }

    /** The enabled user rules. */
    public Set<String> getUserRules() {
        // The set drops duplicate rule texts; disabled rules stay in the table and still show in
        // the cursor below.
        return new HashSet<>(column("SELECT rule FROM user_rules WHERE enabled = 1"));
    }

    public Cursor getUserRulesCursor() {
        return select("SELECT _id, rule, enabled FROM user_rules ORDER BY _id");
    }

    public void addUserRule(String rule) {
        change("INSERT INTO user_rules (rule) VALUES (?)", rule);
    }

    public void updateUserRule(int id, String rule) {
        change("UPDATE user_rules SET rule = ? WHERE _id = ?", rule, id);
    }

    public void setUserRuleEnabled(int id, boolean enabled) {
        change("UPDATE user_rules SET enabled = ? WHERE _id = ?", enabled ? 1 : 0, id);
    }

    public void deleteUserRule(int id) {
        change("DELETE FROM user_rules WHERE _id = ?", id);
    }

    public void removeAllUserRules() {
        change("DELETE FROM user_rules");
    }

    public Cursor queryWhitelistedApps() {
        return select("SELECT _id, package FROM app_whitelist ORDER BY package");
    }

    public void addWhitelistedApp(String packageName) {
        change("INSERT OR IGNORE INTO app_whitelist (package) VALUES (?)", packageName);
    }

    public void removeAllWhitelistedApps() {
        change("DELETE FROM app_whitelist");
    }

    public boolean isAppWhitelisted(String packageName) {
        return first("SELECT package FROM app_whitelist WHERE package = ?", packageName) != null;
    }

    /** Apps are filtered until the user unticks them. */
    public boolean isAppFiltered(String packageName) {
        // No row gives null, and only a stored 0 counts as unfiltered; a new package is filtered,
        // but after setAppFiltered(p, false) it is not.
        return !"0".equals(first("SELECT filtered FROM app_filtering WHERE package = ?", packageName));
    }

    public void setAppFiltered(String packageName, boolean filtered) {
        change("INSERT OR REPLACE INTO app_filtering (package, filtered) VALUES (?, ?)", packageName, filtered ? 1 : 0);
    }

    /** The stored category code, or null while the app has none. */
    public Byte getAppCategory(String packageName) {
        String code = first("SELECT category FROM app_category WHERE package = ?", packageName);
        // The integer column comes back as text and is parsed with Byte.valueOf; a stored 7 gives
        // 7, matching a code in CategoryUtils.
        return code != null ? Byte.valueOf(code) : null;
    }

    public void setAppCategory(String packageName, byte category) {
        change("INSERT OR REPLACE INTO app_category (package, category) VALUES (?, ?)", packageName, category);
    }

    /** Removes the log's events from before time (ms). */
    public void deleteOlderThan(long time) {
        // A row whose time equals the cutoff stays, because the test is strictly less than.
        change("DELETE FROM log WHERE time < ?", time);
    }

    public void insertDns(DNSInfo dns) {
        // The query type is stored as its name from DNSInfo.typeNameOf, not as its number.
        change("INSERT INTO dns_cache (name, type, result) VALUES (?, ?, ?)",
                dns.QName, DNSInfo.typeNameOf(dns.QType), dns.Resource);
    }

    /** The latest DNS answer that resolved to address (the cache keeps no app, so uid is not matched). */
    public DNSInfo findDns(int uid, String address) {
        // result must match exactly. The highest _id is the newest row, so an address resolved
        // more than once gives its latest name.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name, result FROM dns_cache WHERE result = ? ORDER BY _id DESC LIMIT 1", new String[]{address})) {
            if (!cursor.moveToFirst()) return null;
            // Only the name and result are filled in; the type is not selected, so it stays unset.
            DNSInfo dns = new DNSInfo();
            dns.QName = cursor.getString(0);
            dns.Resource = cursor.getString(1);
            return dns;
        }
    }
}
