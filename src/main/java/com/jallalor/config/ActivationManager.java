package com.jallalor.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallalor.ApplicationEx;

/**
 * The switches of the settings screens, in the shared preferences "settings". Other versions'
 * callers (com.jallalor.settings, activation, core and util) name the same manager.
 */
public class ActivationManager {

    private final SharedPreferences prefs;

    private ActivationManager(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static ActivationManager getInstance() {
        return new ActivationManager(ApplicationEx.getAppContext());
    }

    private boolean get(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private void set(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isAutoUpdateEnabled() { return get("auto_update", true); }

    public void setAutoUpdateEnabled(boolean enabled) { set("auto_update", enabled); }

    public boolean isAutoStartEnabled() { return get("auto_start", true); }

    public void setAutoStartEnabled(boolean enabled) { set("auto_start", enabled); }

    public boolean isDnsFilteringEnabled() { return get("dns_filtering", true); }

    public void setDnsFilteringEnabled(boolean enabled) { set("dns_filtering", enabled); }

    public boolean isHttpsFilteringEnabled() { return get("https_filtering", false); }

    public void setHttpsFilteringEnabled(boolean enabled) { set("https_filtering", enabled); }

    public boolean isOnlyBrowserEnabled() { return get("only_browser", false); }

    public void setOnlyBrowserEnabled(boolean enabled) { set("only_browser", enabled); }

    public boolean isOnlyMessengersEnabled() { return get("only_messengers", false); }

    public void setOnlyMessengersEnabled(boolean enabled) { set("only_messengers", enabled); }

    public boolean isBlockInetScreenInactiveEnabled() { return get("block_inet_screen_off", false); }

    public void setBlockInetScreenInactiveEnabled(boolean enabled) { set("block_inet_screen_off", enabled); }

    /** The language code chosen in the settings (ItemLanguage.setLocale applies it). */
    public void setLanguage(String code) {
        prefs.edit().putString("language", code).apply();
    }
}
