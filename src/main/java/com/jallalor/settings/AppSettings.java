package com.jallalor.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallalor.ApplicationEx;

/**
 * The stored settings, in the shared preferences "settings". Other versions' callers
 * (com.jallalor.config, util and core) name the same store.
 */
public class AppSettings {

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance() {
        return new AppSettings(ApplicationEx.getAppContext());
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, (String) value);
        editor.apply();
    }

    /** The user's protection switch: the VPN runs while it is on. */
    public boolean isProtectionEnabled() {
        return prefs.getBoolean("protection_enabled", false);
    }

    public void setProtectionEnabled(boolean enabled) {
        put("protection_enabled", enabled);
    }

    /** The same switch under the name the recover manager reads. */
    public boolean isEnabled() {
        return isProtectionEnabled();
    }

    public boolean isHttpsFilteringEnabled() {
        return prefs.getBoolean("https_filtering", false);
    }

    /** HTTPS filtering under the name the recover manager reads. */
    public boolean isTlsEnabled() {
        return isHttpsFilteringEnabled();
    }

    public boolean isAutoStartEnabled() {
        return prefs.getBoolean("auto_start", true);
    }

    public boolean isPauseEnabled() {
        return prefs.getBoolean("pause_enabled", false);
    }

    /** When the app first checked the network for encrypted DNS; 0 before. */
    public long getFirstCheckTime() {
        return prefs.getLong("first_check_time", 0);
    }

    /** When the encrypted-DNS warning was last shown. */
    public long getDohNotifyTime() {
        return prefs.getLong("doh_notify_time", 0);
    }

    public void setDohNotifyTime(long time) {
        put("doh_notify_time", time);
    }

    /** The watchdog's last protection status and last action (WatchdogService.STATE_*, ACTION extras). */
    public int getLastStatus() {
        return prefs.getInt("last_status", 0);
    }

    public void setLastStatus(int status) {
        put("last_status", status);
    }

    public int getLastAction() {
        return prefs.getInt("last_action", 0);
    }

    public void setLastAction(int action) {
        put("last_action", action);
    }

    /** The watchdog action to run again after the app is updated; its last action. */
    public int getPendingAction() {
        return getLastAction();
    }

    public void setNetworkType(int type) {
        put("network_type", type);
    }

    public void setServiceRunning(boolean running) {
        put("service_running", running);
    }

    public void setDshagnDismissed(boolean dismissed) {
        put("dshagn_dismissed", dismissed);
    }

    public void setDnsHwFiltering(boolean enabled) {
        put("dns_hw_filtering", enabled);
    }

    public void setUpdateNotifiedAt(long time) {
        put("update_notified_at", time);
    }

    public void setDotDohMessageShownAt(long time) {
        put("dot_doh_message_shown_at", time);
    }
}
