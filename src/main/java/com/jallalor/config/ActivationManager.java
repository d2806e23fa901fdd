package com.jallalor.config;

import android.content.pm.ApplicationInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.jallalor.ApplicationEx;

/**
 * The app's settings and fixed values: the switches of the settings screens, in the shared
 * preferences "settings", and the values the request filter reads. Other versions' callers
 * (com.jallalor.settings, activation, core and util) name the same manager.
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
    /** How blocked requests are answered. */
    public enum BlockMode {
        /** With 200 and an empty body or a placeholder, so that pages and scripts go on quietly. */
        EMPTY(200);

        private final int statusCode;

        BlockMode(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    public static BlockMode getBlockMode() {
        return BlockMode.EMPTY;
    }

    public static String getReasonPhrase() {
        return "OK";
    }

    /** The body that stands for a blocked script: an empty script. */
    public static byte[] getBlockedScript() {
        return new byte[0];
    }

    public static boolean isDebugMode() {
        return (ApplicationEx.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The path, on each page's own host, where the proxy serves the page's content script. */
    public static String getInjectionPath() {
        return "/jallalor-content.js";
    }

    public static String getTitlePlaceholder() {
        return "{{title}}";
    }

    public static String getDescriptionPlaceholder() {
        return "{{description}}";
    }

    public static String getRuleTextPlaceholder() {
        return "{{ruleText}}";
    }

    public static String getRulePlaceholder() {
        return "{{rule}}";
    }

    public static String getBackTextPlaceholder() {
        return "{{back}}";
    }
}
