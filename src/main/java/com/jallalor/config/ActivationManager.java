package com.jallalor.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.jallalor.ApplicationEx;
import com.jallalor.MainActivity;

import java.security.SecureRandom;

/**
 * The app's settings and fixed values, and the licence state: the switches of the settings
 * screens, in the shared preferences "settings", and the values the request filter reads. Other
 * versions' callers (com.jallalor.settings, activation, core and util) name the same manager.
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

    /** Whether the licence is valid: the core's licence answer. */
    public boolean isActivated() {
        return MainActivity.is_license_valid() != 0;
    }

    /** HTTPS filtering comes with the licence. */
    public boolean isHttpsFilteringAvailable() {
        return isActivated();
    }

    public boolean isPremium() {
        return isActivated();
    }

    /** The licence's state as saved with it: 1 trial, 2 blocked (none saved: 0). */
    public boolean isTrialActive() {
        return prefs.getInt("license_state", 0) == 1;
    }

    public boolean isBlocked() {
        return prefs.getInt("license_state", 0) == 2;
    }

    /** The key the licence gives for the push server; empty until a licence is saved. */
    public String getPushCheckerKey() {
        return prefs.getString("push_checker_key", "");
    }

    public boolean isAppAccessControlEnabled() {
        return get("app_access_control", false);
    }

    public boolean isRedirectEnabled() {
        return get("redirect", true);
    }

    /** The seed the VPN's packet loop starts with, made once and kept. */
    public long getRandomSeed() {
        if (!prefs.contains("random_seed")) {
            prefs.edit().putLong("random_seed", new SecureRandom().nextLong()).apply();
        }
        return prefs.getLong("random_seed", 0);
    }

    /**
     * The push server. The setting jallalor.push_checker_url (a Java system property) points the
     * checker at a server; by default one on this machine.
     */
    public static String getPushCheckerUrl() {
        return System.getProperty("jallalor.push_checker_url", "http://127.0.0.1:18090/");
    }

    public static int getPushCheckIntervalHours() {
        return 6;
    }

    public static int getUpdateCheckIntervalHours() {
        return 24;
    }

    /** Whether a failed filtering self-test is reported with a notification. */
    public static boolean isFailureReportingEnabled() {
        return true;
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
