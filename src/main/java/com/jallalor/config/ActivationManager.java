package com.jallalor.config;

import android.content.pm.ApplicationInfo;

import com.jallalor.ApplicationEx;

/**
 * The app's settings and fixed values. Only the members the request filter reads are here so far.
 */
public class ActivationManager {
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
