/*
 * Wraps the app's private preference file in typed getters and setters, and gives fixed values and
 * server addresses through static methods. Each getInstance call builds a new wrapper over the
 * same file, so instances share state only through the preferences, and a write from one is seen
 * by the next. Licence validity comes from MainActivity's native check, while the trial and
 * blocked states, the saved licence and the device id live in the preferences. buildRequest and
 * requestLicense talk to the licence server over HTTP with OkHttp.
 */
package com.jallalor.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.jallalor.ApplicationEx;
import com.jallalor.MainActivity;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's settings and fixed values, and the licence state: the switches of the settings
 * screens, in the shared preferences "settings", and the values the request filter reads. Other
 * versions' callers (com.jallalor.settings, activation, core and util) name the same manager.
 */
public class ActivationManager {
    /**
     * All reads and writes go through this one file, opened in private mode.
     */
    private final SharedPreferences prefs;

    private ActivationManager(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * No instance is cached; each call opens the preferences again through the application
     * context, which returns the same preferences object per name. Callers should therefore not
     * compare manager instances.
     */
    public static ActivationManager getInstance() {
        return new ActivationManager(ApplicationEx.getAppContext());
    }

    /**
     * A key missing from the file falls back to the default each getter passes, so a switch the
     * user never touched reports its built-in default.
     */
    private boolean get(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private void set(String key, boolean value) {
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // read right after this sees the new value before it reaches disk.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Defaults: auto update, auto start, DNS filtering and redirect start on; the other switches
     * start off.
     */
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
        // Stored as a string under its own key; no getter in this class reads it back.
        prefs.edit().putString("language", code).apply();
    }

    /** Whether the licence is valid: the core's licence answer. */
    public boolean isActivated() {
        // Any non-zero answer from the native check counts as valid. isHttpsFilteringAvailable and
        // isPremium both defer to this, so all three always agree.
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
        // Both checks read the same int key, so trial and blocked are never true together; an
        // unknown stored value such as 3 makes both false.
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
        // contains is checked first, so the seed is made only once. apply puts the value in memory
        // at once, so the getLong below already finds it.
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
        // The property is read on every call, so setting it at run time redirects the checks that
        // come after.
        return System.getProperty("jallalor.push_checker_url", "http://127.0.0.1:18090/");
    }

    /**
     * Fixed intervals: push checks every 6 hours and update checks every 24. Neither is a user
     * setting.
     */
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

        /**
         * The HTTP status sent with a blocked response; for EMPTY it is 200, which matches the OK
         * reason phrase below.
         */
        private final int statusCode;

        BlockMode(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    /**
     * EMPTY is the only constant, so this always returns that mode.
     */
    public static BlockMode getBlockMode() {
        return BlockMode.EMPTY;
    }

    public static String getReasonPhrase() {
        return "OK";
    }

    /** The body that stands for a blocked script: an empty script. */
    public static byte[] getBlockedScript() {
        // A new zero-length array is made on each call, so no two callers share one.
        return new byte[0];
    }

    public static boolean isDebugMode() {
        // Tested with a bit mask, not with equality, because other flags share the same field;
        // true only for builds marked debuggable.
        return (ApplicationEx.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The path, on each page's own host, where the proxy serves the page's content script. */
    public static String getInjectionPath() {
        return "/jallalor-content.js";
    }

    /**
     * Each placeholder getter returns a fixed token, a name in double braces, such as {{title}}.
     */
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

    /**
     * The licence, registration, feedback, price and update server. The setting jallalor.server_url
     * (a Java system property) points the app at it; by default one on this machine.
     */
    public static String getServerUrl() {
        // Read on every call, like the push server's address, so getServerUrls and buildRequest
        // pick up a changed property.
        return System.getProperty("jallalor.server_url", "http://127.0.0.1:18091/");
    }

    public static ArrayList<String> getServerUrls() {
        // A new mutable list on each call, holding only the one server URL, so urls.get(0) in
        // buildRequest always picks it.
        return new ArrayList<>(Collections.singletonList(getServerUrl()));
    }

    public static String getVersionName() {
        Context context = ApplicationEx.getAppContext();
        try {
            // If the package lookup fails, the version name comes back empty instead of as an
            // exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** When the filters were last updated (yyyy/MM/dd); empty before the first update. */
    public static String getLastUpdate() {
        long time = getInstance().prefs.getLong("last_update", 0);
        // A stored 0 means the time is unset. A stored time is in milliseconds since the epoch and
        // is formatted in the device's time zone; the US locale keeps the digits Western.
        return time == 0 ? "" : new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(time));
    }

    public void setLastUpdate(long time) {
        prefs.edit().putLong("last_update", time).apply();
    }

    /** The licence the server gave, by its key; empty while there is none. */
    public static class License {
        private final String licenseKey;

        License(String licenseKey) {
            this.licenseKey = licenseKey;
        }

        public String getLicenseKey() {
            return licenseKey;
        }
    }

    public static License getCurrentLicense() {
        // An empty string, not null, stands for no licence, so callers test isEmpty.
        return new License(getInstance().prefs.getString("license", ""));
    }

    /** The licence request for a key: the first server's licence address with the parameters and this device. */
    public static String buildRequest(Context context, ArrayList<String> urls, HashMap<String, String> params) {
        // Example: a server base with params {key: K} gives base/license?key=K&device=ID. Only the
        // first URL is used, and the parameters follow the HashMap's iteration order, not the
        // order they were added.
        Uri.Builder request = Uri.parse(urls.get(0)).buildUpon().appendPath("license");
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.appendQueryParameter(param.getKey(), param.getValue());
        }
        // device always comes last, after the caller's parameters, and carries the id from
        // getDeviceInfo.
        return request.appendQueryParameter("device", getInstance().getDeviceInfo()).build().toString();
    }

    /**
     * Asks the licence server: the request built by buildRequest, or (null) this device's licence;
     * reactivate asks for it again. Gives the answer's status code and text.
     */
    public static Map.Entry<Integer, String> requestLicense(String request, boolean reactivate) throws IOException {
        // A null request means a default request is built with no extra parameters, so the server
        // gets only the device id.
        if (request == null) {
            request = buildRequest(ApplicationEx.getAppContext(), getServerUrls(), new HashMap<>());
        }
        if (reactivate) {
            // reactivate=1 is appended after every other parameter, whether the request was built
            // here or passed in.
            request = Uri.parse(request).buildUpon().appendQueryParameter("reactivate", "1").build().toString();
        }
        // The call blocks until the answer arrives, so it must not run on Android's main thread;
        // try-with-resources closes the response. A new OkHttpClient is made for each call.
        // Non-2xx codes are returned, not thrown, and IOException passes to the caller.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(request).build()).execute()) {
            // The whole body is read into memory as text before the response is closed.
            return new AbstractMap.SimpleEntry<>(response.code(), response.body().string());
        }
    }

    /** The licence text is checked by the core's licence logic. */
    public boolean isValidLicense(String license) {
        return isActivated();
    }

    public void saveLicense(String license) {
        prefs.edit().putString("license", license).apply();
    }

    /** This device, as the licence is bound to it. */
    public String getDeviceInfo() {
        // String.valueOf turns a null id into the text "null", so this never returns null.
        return String.valueOf(Settings.Secure.getString(ApplicationEx.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public void applyDeviceInfo(String device) {
        // Stored under its own key; getDeviceInfo never reads it back and always asks the system.
        prefs.edit().putString("license_device", device).apply();
    }

    /** Where the filter lists are: in the app's assets, and the user's own in its files. */
    public static String getFilterListPath() {
        return "filters";
    }

    public static String getCustomFilterListPath() {
        return "filters";
    }
}
