/*
 * Wraps the private shared preferences file "settings". Typed getters return a fixed default for a
 * missing key, and every setter goes through put, which picks the editor call from the value's
 * runtime type and writes asynchronously. HTTPS filtering and auto start are not stored here but
 * read from ActivationManager, and some getters are aliases of others under a second name. Each
 * getInstance call builds a new wrapper, yet all wrappers read and write the same file, so a value
 * set through one is seen by the rest.
 */
package com.jallalor.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallalor.ApplicationEx;
import com.jallalor.config.ActivationManager;
import com.jallalor.design.utils.DnsServerInfo;

/**
 * The stored settings of the settings screens and the service, in the shared preferences
 * "settings"; the switches ActivationManager keeps are read there. Other versions' callers
 * (com.jallalor.config, util and core) name the same store.
 */
public class AppSettings {

    private final SharedPreferences prefs;

    /**
     * getSharedPreferences hands back the platform's single shared object for a name, so separate
     * wrappers do not hold separate copies.
     */
    private AppSettings(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Allocates a new wrapper on every call, so callers need not keep one.
     */
    public static AppSettings getInstance() {
        return new AppSettings(ApplicationEx.getAppContext());
    }

    /**
     * Accepts only Boolean, Integer, Long and String. Any other type, such as a Float, fails the
     * String cast with a ClassCastException. A null value reaches putString, which removes the
     * key, so the getter falls back to its default.
     */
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
        // apply updates memory at once and writes the file in the background, so a following
        // getter already sees the value, but there is no result to check.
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
        // Not stored in this file: the value comes from ActivationManager on each call, and this
        // class has no setter for it.
        return ActivationManager.getInstance().isHttpsFilteringEnabled();
    }

    /** HTTPS filtering under the name the recover manager reads. */
    public boolean isTlsEnabled() {
        return isHttpsFilteringEnabled();
    }

    public boolean isAutoStartEnabled() {
        return ActivationManager.getInstance().isAutoStartEnabled();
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
        // Reads the same last_action key, so setLastAction also sets the pending action; there is
        // no separate store.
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

    /** The CA that HTTPS filtering signs with (CustomCaBuilder's PEM text). */
    public boolean isCustomCaInstalled() {
        // Checks only that the key exists. After setCustomCa(null) the key is removed and this
        // returns false, while any stored string counts as installed.
        return prefs.contains("custom_ca");
    }

    public String getCustomCa() {
        return prefs.getString("custom_ca", null);
    }

    public void setCustomCa(String ca) {
        put("custom_ca", ca);
    }

    public boolean isUserRulesEnabled() {
        return prefs.getBoolean("user_rules_enabled", false);
    }

    public void setUserRulesEnabled(boolean enabled) {
        put("user_rules_enabled", enabled);
    }

    /** Whether the rules of the installed filter list (ConfigHelper) are to be in the live filter. */
    public boolean isFilterEnabled(int id) {
        // Each list id has its own key; for example id 5 uses filter_enabled_5. An id that was
        // never set reads as off.
        return prefs.getBoolean("filter_enabled_" + id, false);
    }

    public void setFilterEnabled(int id, boolean enabled) {
        put("filter_enabled_" + id, enabled);
    }

    public boolean isBlockingStatisticsEnabled() {
        return prefs.getBoolean("blocking_statistics_enabled", false);
    }

    public void setBlockingStatisticsEnabled(boolean enabled) {
        put("blocking_statistics_enabled", enabled);
    }

    /** ActivityDNSsettings.UserDNSChoice value: 0 system, 1 custom, 2 from the list. */
    public int getDnsChoice() {
        return prefs.getInt("dns_choice", 0);
    }

    public void setDnsChoice(int choice) {
        put("dns_choice", choice);
    }

    public String getPrimaryCustomDns() {
        // Returns an empty string, not null, when no custom server was entered.
        return prefs.getString("dns_custom_primary", "");
    }

    public void setPrimaryCustomDns(String dns) {
        put("dns_custom_primary", dns);
    }

    public String getSecondaryCustomDns() {
        return prefs.getString("dns_custom_secondary", "");
    }

    public void setSecondaryCustomDns(String dns) {
        put("dns_custom_secondary", dns);
    }

    /** The server picked from the list; the list's first one until a pick is saved. */
    public DnsServerInfo getSelectedDns() {
        // A saved pick is the string written by setSelectedDns. Without one, the first entry of
        // DnsServerInfo.list is returned but not stored, so the default follows that list.
        String saved = prefs.getString("dns_selected", null);
        return saved != null ? DnsServerInfo.parse(saved) : DnsServerInfo.list(ApplicationEx.getAppContext()).get(0);
    }

    public void setSelectedDns(DnsServerInfo info) {
        // Stored with toString and read back with DnsServerInfo.parse, so the two formats must
        // match.
        put("dns_selected", info.toString());
    }

    /** Test mode: prices and licences of the servers' test side (the about screen's version row toggles it). */
    public boolean isTestModeEnabled() {
        return prefs.getBoolean("test_mode", false);
    }

    public void setTestModeEnabled(boolean enabled) {
        put("test_mode", enabled);
    }

    /** The key last typed on the activation screen. */
    public String getLastActivationKey() {
        // Returns null when no key was ever saved.
        return prefs.getString("last_activation_key", null);
    }

    public void setLastActivationKey(String key) {
        put("last_activation_key", key);
    }

    /** Whether the user agreed to the licence agreement (the main screen asks). */
    public boolean isUserAgreed() {
        return prefs.getBoolean("user_agreed", false);
    }

    /** The registration form: sent to the server, confirmed by the user's e-mail, registered. */
    public boolean isRegistrationSent() {
        return prefs.getBoolean("registration_sent", false);
    }

    public void setRegistrationSent(boolean sent) {
        put("registration_sent", sent);
    }

    public boolean isRegistrationConfirmed() {
        return prefs.getBoolean("registration_confirmed", false);
    }

    public boolean isRegistered() {
        return prefs.getBoolean("registered", false);
    }

    /** What the form was sent with: e-mail, first name, last name, phone. */
    public String[] getRegistrationData() {
        // Always returns four entries in form order; a field that was never saved is an empty
        // string.
        String[] values = new String[4];
        for (int i = 0; i < values.length; i++) {
            values[i] = prefs.getString("registration_data_" + i, "");
        }
        return values;
    }

    public void setRegistrationData(String... values) {
        // Writes values[i] to slot i with one apply each. Passing fewer than four values leaves
        // the later slots with their old contents, and slots past index 3 are stored but never
        // read back.
        for (int i = 0; i < values.length; i++) {
            put("registration_data_" + i, values[i]);
        }
    }

    /** The DownloadManager id of the app update being downloaded; -1 when none. */
    public long getDownloadId() {
        return prefs.getLong("download_id", -1);
    }

    public void setDownloadId(long id) {
        put("download_id", id);
    }
}
