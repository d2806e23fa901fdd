package com.jallalor.logic.domains;

import android.database.Cursor;

import com.jallalor.db.LogDatabase;

/** The domain whitelist and the DNS cache, kept in LogDatabase. */
public class DomainStore {

    private static final DomainStore instance = new DomainStore();

    public static DomainStore getInstance() {
        return instance;
    }

    private LogDatabase db() {
        return LogDatabase.getInstance();
    }

    public Cursor queryWhitelist() {
        return db().select("SELECT _id, domain FROM domain_whitelist ORDER BY domain");
    }

    public void addWhitelist(String domain) {
        db().change("INSERT INTO domain_whitelist (domain) VALUES (?)", domain);
    }

    public void updateWhitelist(int id, String domain) {
        db().change("UPDATE domain_whitelist SET domain = ? WHERE _id = ?", domain, id);
    }

    public void deleteWhitelist(String domain) {
        db().change("DELETE FROM domain_whitelist WHERE domain = ?", domain);
    }

    public void removeAllWhitelist() {
        db().change("DELETE FROM domain_whitelist");
    }

    public Cursor queryDnsCache() {
        return db().select("SELECT _id, name, type, result FROM dns_cache ORDER BY name");
    }

    public void deleteDnsCache(String name) {
        db().change("DELETE FROM dns_cache WHERE name = ?", name);
    }

    public void clearDnsCache() {
        db().change("DELETE FROM dns_cache");
    }
}
