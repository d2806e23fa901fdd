package com.jallalor.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallalor.ApplicationEx;
import com.jallalor.design.utils.DnsServerInfo;

/**
 * The stored settings of the settings screens, in the shared preferences "settings". Other
 * versions' callers (com.jallalor.config, util and core) name the same store.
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

    /** The CA that HTTPS filtering signs with (CustomCaBuilder's PEM text). */
    public boolean isCustomCaInstalled() {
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
        String saved = prefs.getString("dns_selected", null);
        return saved != null ? DnsServerInfo.parse(saved) : DnsServerInfo.list(ApplicationEx.getAppContext()).get(0);
    }

    public void setSelectedDns(DnsServerInfo info) {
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
        String[] values = new String[4];
        for (int i = 0; i < values.length; i++) {
            values[i] = prefs.getString("registration_data_" + i, "");
        }
        return values;
    }

    public void setRegistrationData(String... values) {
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
