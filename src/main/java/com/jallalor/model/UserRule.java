/*
 * Wraps one stored user rule by id; edits stay in memory until saveIt or deleteIt writes to
 * LogDatabase.
 */
package com.jallalor.model;

import com.jallalor.db.LogDatabase;

/** A user filter rule as stored in LogDatabase. */
public class UserRule {

    /** Set when the stored rules change; the request filter reloads them while it is set. */
    public static volatile boolean modified;

    public final int id;
    public final String originalRule;
    public boolean enabled;

    public UserRule(int id, String originalRule, boolean enabled) {
        this.id = id;
        this.originalRule = originalRule;
        this.enabled = enabled;
    }

    /**
     * Only sets the flag; volatile on modified makes the write visible to other threads.
     */
    public static void updateIsModified() {
        modified = true;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void saveIt() {
        // Writes only the enabled flag and, unlike deleteIt, leaves modified as it is.
        LogDatabase.getInstance().setUserRuleEnabled(id, enabled);
    }

    public void deleteIt() {
        LogDatabase.getInstance().deleteUserRule(id);
        updateIsModified();
    }
}
