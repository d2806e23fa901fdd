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
}
