/*
 * Serves the VPN core's filter data from two places: per-list hash files under the app's files
 * directory, and the whitelist, app-whitelist and DNS-cache tables reached through LogDatabase.
 * One shared instance is used, and it keeps no state of its own, so every call reads the file or
 * runs the query afresh. Hash files come back whole as DomainEntry objects, whitelisted domains as
 * UTF-8 byte arrays, and the list views as Cursors for the UI to page through.
 */
package com.jallalor.logic.domains;

import android.database.Cursor;

import com.jallalor.ApplicationEx;
import com.jallalor.db.LogDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * What the VPN core filters with: the filter lists' hash tables (files "domains/ID" in the app's
 * files, written when the lists are updated), the domain whitelist, the whitelisted apps and the
 * DNS cache, kept in LogDatabase.
 */
public class DomainStore {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final DomainStore instance = new DomainStore();

    public static DomainStore getInstance() {
        return instance;
    }

    /**
     * Looked up on every call rather than kept in a field.
     */
    private LogDatabase db() {
        return LogDatabase.getInstance();
    }

    /** The hash table of filter list id, or null when the list is not there. */
    public DomainEntry getEntry(int id) {
        // Each list id names a file under domains/ in the files directory: id 41 reads domains/41.
        File file = new File(ApplicationEx.getAppContext().getFilesDir(), "domains/" + id);
        try {
            // A missing file and a read error both give null, so callers cannot tell them apart.
            // The whole file is loaded into memory at once.
            return file.isFile() ? new DomainEntry(Files.readAllBytes(file.toPath())) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public DomainEntry getWhitelistEntry() {
        return getEntry(100100);
    }

    public DomainEntry getExtraEntry() {
        return getEntry(41);
    }

    /** The whitelisted apps' packages, which the VPN leaves out. */
    public List<String> getExcludedPackages() throws IOException {
        return db().column("SELECT package FROM app_whitelist");
    }

    /** The whitelisted domains without a wildcard. */
    public byte[][] getDomains() throws IOException {
        // Split on whether the text holds a '*' anywhere, so together with getWildcardDomains each
        // non-null domain lands in exactly one of the two arrays.
        return bytes(db().column("SELECT domain FROM domain_whitelist WHERE domain NOT LIKE '%*%'"));
    }

    /** The whitelisted domains with a wildcard ("*.example.com"). */
    public byte[][] getWildcardDomains() throws IOException {
        return bytes(db().column("SELECT domain FROM domain_whitelist WHERE domain LIKE '%*%'"));
    }

    public Cursor queryWhitelist() {
        // Rows are sorted by domain text, and _id is the key updateWhitelist takes. The caller
        // closes the returned Cursor.
        return db().select("SELECT _id, domain FROM domain_whitelist ORDER BY domain");
    }

    public void addWhitelist(String domain) {
        db().change("INSERT INTO domain_whitelist (domain) VALUES (?)", domain);
    }

    public void updateWhitelist(int id, String domain) {
        db().change("UPDATE domain_whitelist SET domain = ? WHERE _id = ?", domain, id);
    }

    public void deleteWhitelist(String domain) {
        // Matches the exact text, so every duplicate row of that domain is deleted at once.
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

    /**
     * Keeps the query's row order: each string becomes its UTF-8 bytes at the same index, and an
     * empty list gives an empty array.
     */
    private static byte[][] bytes(List<String> values) {
        byte[][] result = new byte[values.size()][];
        for (int i = 0; i < result.length; i++) result[i] = values.get(i).getBytes(StandardCharsets.UTF_8);
        return result;
    }
}
