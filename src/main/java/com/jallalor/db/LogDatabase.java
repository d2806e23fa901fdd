package com.jallalor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallalor.logic.network.DNSInfo;

/**
 * The app's SQLite store: the blocking statistics log, the app and domain whitelists and the DNS
 * cache.
 */
public class LogDatabase extends SQLiteOpenHelper {

    private static LogDatabase instance;

    private final Context context;

    private LogDatabase(Context context) {
        super(context, "log.db", null, 1);
        this.context = context;
    }

    public static synchronized LogDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LogDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY, time INTEGER, type INTEGER, domain TEXT, packet TEXT, size INTEGER, package TEXT)");
        db.execSQL("CREATE TABLE app_whitelist (_id INTEGER PRIMARY KEY, package TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE domain_whitelist (_id INTEGER PRIMARY KEY, domain TEXT NOT NULL)");
        db.execSQL("CREATE TABLE dns_cache (_id INTEGER PRIMARY KEY, name TEXT, type TEXT, result TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Removes the log's events from before time (ms). */
    public void deleteOlderThan(long time) {
        getWritableDatabase().execSQL("DELETE FROM log WHERE time < ?", new Object[]{time});
    }

    public void insertDns(DNSInfo dns) {
        getWritableDatabase().execSQL("INSERT INTO dns_cache (name, type, result) VALUES (?, ?, ?)",
                new Object[]{dns.QName, DNSInfo.typeNameOf(dns.QType), dns.Resource});
    }

    /** The latest DNS answer that resolved to address (the cache keeps no app, so uid is not matched). */
    public DNSInfo findDns(int uid, String address) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name, result FROM dns_cache WHERE result = ? ORDER BY _id DESC LIMIT 1", new String[]{address})) {
            if (!cursor.moveToFirst()) return null;
            DNSInfo dns = new DNSInfo();
            dns.QName = cursor.getString(0);
            dns.Resource = cursor.getString(1);
            return dns;
        }
    }
}
