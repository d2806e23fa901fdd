/*
 * Static helpers shared across the app. They cover preference defaults, IPv4 conversion, address
 * text, the mobile network generation, view animation, formatting and stream history. Three static
 * fields hold player settings that are set from outside. The animation helpers cancel any running
 * animation on the view before starting their own.
 */
package core.util;

/** The app's own static helpers. */
public final class CoreUtils {
    /** The player's HTTP settings, content language and content country (set by JallalorPlayer.initialize). */
    public static app.player.PlayerConfig playerConfig;
    /**
     * Like playerConfig, these are null until assigned, and nothing in this class assigns them.
     */
    public static app.player.service.localization.Language contentLanguage;
    public static app.player.service.localization.ContentCountry contentCountry;

    /**
     * If the preference named by keyId is unset or empty, stores there the path of the public
     * directory of that type (for example Environment.DIRECTORY_DOWNLOADS).
     */
    public static void setDefaultDirectory(android.content.Context context, int keyId, String directoryType) {
        android.content.SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(keyId);
        String path = prefs.getString(key, null);
        // Only an unset or empty value is replaced, so a directory the user picked is kept.
        if (path == null || path.isEmpty()) {
            prefs.edit().putString(key, android.os.Environment.getExternalStoragePublicDirectory(directoryType).getAbsolutePath()).apply();
        }
    }

    /**
     * Plain form of a list or address toString() for a report line: drops the list brackets and
     * the "/" that InetAddress.toString() puts before each address ("[/8.8.8.8, /8.8.4.4]" gives
     * "8.8.8.8, 8.8.4.4"); a "/prefix" after an address is kept.
     */
    public static String plainAddressList(String s) {
        return s == null ? null : s.replace("[", "").replace("]", "").replaceAll("(^|,\\s*)/", "$1");
    }

    /** The items joined with the separator between them. */
    public static String join(String[] items, String separator) {
        return android.text.TextUtils.join(separator, items);
    }

    /** Null-safe equals. */
    public static boolean equals(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return android.text.TextUtils.isEmpty(s);
    }

    /** True for a non-null, non-empty string. */
    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** An IPv4 address as an unsigned 32-bit value (10.0.0.1 gives 0x0A000001). */
    public static long inetAddressToLong(java.net.InetAddress address) {
        long value = 0;
        for (byte b : address.getAddress()) {
            // Each byte shifts in below the previous ones. Masking with 0xff stops sign extension,
            // so the octet 192 (byte -64) adds 0xC0 rather than all ones.
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /** The IPv4 address of the low 32 bits of value. */
    public static java.net.InetAddress longToInetAddress(long value) {
        try {
            // The shifts and byte casts take each octet from the top: 0x0A000001 gives 10, 0, 0,
            // 1, and bits above 32 are ignored. The catch exists because the exception is checked,
            // and four bytes is a legal length.
            return java.net.InetAddress.getByAddress(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
        } catch (java.net.UnknownHostException e) {
            return null;
        }
    }

    /** The generation ("2G", "3G", "4G", "5G") of the mobile data network, or "unknown". */
    public static String getNetworkGeneration(android.content.Context context) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // Only the listed types map to 2G, 4G, 5G or unknown. Every other type, including the UMTS
        // and HSPA family and any newer constant, falls through to 3G.
        switch (tm.getNetworkType()) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
            case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
            case android.telephony.TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, data carried over Wi-Fi, is grouped with 4G.
            case android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case android.telephony.TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "unknown";
            default:
                return "3G";
        }
    }

    /**
     * Shows (fading in) or hides (fading out, then GONE) the view over duration ms; 0 is at once.
     */
    public static void animateVisibility(android.view.View view, boolean show, long duration) {
        if (view == null) {
            return;
        }
        // Cancelling first stops a running hide, so its end action that would set GONE cannot undo
        // this change.
        view.animate().cancel();
        if (show) {
            view.setVisibility(android.view.View.VISIBLE);
            // With duration 0 the view becomes opaque at once. An opaque view restarts from 0 so
            // the fade is visible, and a half-faded one continues from its current alpha, for
            // example 0.4.
            view.setAlpha(duration == 0 ? 1f : view.getAlpha() == 1f ? 0f : view.getAlpha());
            // The null listener clears any listener a previous animation may have left on this
            // shared animator.
            view.animate().alpha(1f).setDuration(duration).setListener(null);
        } else if (duration == 0) {
            view.setVisibility(android.view.View.GONE);
        } else {
            // The fade leaves alpha at 0, so a later show fades in from 0.
            view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(android.view.View.GONE));
        }
    }

    /** The registered video service with this id. */
    public static app.player.service.ServiceBase getService(int serviceId) {
        return app.player.service.ServiceRegistry.SERVICES.get(serviceId);
    }

    /** The content country set by JallalorPlayer.initialize. */
    public static app.player.service.localization.ContentCountry getContentCountry() {
        return contentCountry;
    }

    /** True when the screen is in landscape. */
    public static boolean isLandscape(android.content.Context context) {
        return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A duration in seconds as m:ss, or h:mm:ss from one hour on. */
    public static String formatDuration(long seconds) {
        // Hours take no padding, while minutes and seconds take two digits: 3725 gives "1:02:05"
        // and 125 gives "2:05".
        long h = seconds / 3600, m = seconds % 3600 / 60, sec = seconds % 60;
        return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(java.util.Locale.US, "%d:%02d", m, sec);
    }

    /** A view count as text, for example "1,234 views". */
    public static String formatViewCount(android.content.Context context, long count) {
        // getQuantityString needs an int, so the count that picks the plural form is capped at
        // Integer.MAX_VALUE. The printed number is the full long, grouped for the default locale.
        return context.getResources().getQuantityString(app.player.StringIds.views, (int) Math.min(count, Integer.MAX_VALUE),
                java.text.NumberFormat.getIntegerInstance().format(count));
    }

    /** A date as the locale writes it in medium form. */
    public static String formatDate(java.util.Date date) {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(date);
    }

    /**
     * Records a watched stream in history, unless the history setting is off: looks up the stored
     * stream by url off the main thread and hands the rows to StreamHistoryUpdater.
     */
    public static void saveStreamInfo(app.player.service.stream.StreamInfo info, app.data.PlayerStore store, android.content.Context context) {
        // The key defaults to true, so history is kept unless the user turns it off.
        if (!androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefs_history_tag", true)) {
            return;
        }
        // subscribeOn moves the work to the IO scheduler. With no observeOn, the updater and the
        // error consumer are also called on that thread.
        io.reactivex.Single.fromCallable(store.getDatabase(context).streamDao().getStreamsByUrl(info.getUrl()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new app.history.StreamHistoryUpdater(store, context, info), app.history.ErrorLogConsumer.INSTANCE);
    }

    /** The id of a stream from its url (the v parameter), or null. */
    public static String getStreamId(String url) {
        // v must follow ? or &, and the id runs over letters, digits, _ and -; for example,
        // "watch?v=ab_1-X&t=5" gives "ab_1-X". The pattern is compiled on every call, and url must
        // not be null.
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[?&]v=([\\w-]+)").matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Shows or hides the view with an animation of the type over duration ms. */
    public static void animateView(android.view.View view, app.player.animation.AnimationType type, boolean show, long duration) {
        // Runs with no delay and nothing at the end.
        animateView(view, type, show, duration, 0, null);
    }

    /**
     * Shows (fading in, scaling up for SCALE_AND_ALPHA) or hides (the reverse, then GONE) the view
     * over duration ms after delay ms, then runs the task if there is one.
     */
    public static void animateView(android.view.View view, app.player.animation.AnimationType type, boolean show, long duration, long delay, Runnable then) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (show) {
            // Made visible before the animation so the fade-in can be seen. The animation starts
            // from the view's current alpha and scale, so an already shown view does not change.
            view.setVisibility(android.view.View.VISIBLE);
        }
        android.view.ViewPropertyAnimator animator = view.animate().alpha(show ? 1f : 0f).setDuration(duration).setStartDelay(delay);
        if (type == app.player.animation.AnimationType.SCALE_AND_ALPHA) {
            // Other types leave scale alone, so a view shrunk by an earlier SCALE_AND_ALPHA hide
            // stays shrunk.
            animator.scaleX(show ? 1f : 0f).scaleY(show ? 1f : 0f);
        }
        // The end action runs only if the animation finishes; a later call's cancel skips both the
        // GONE step and then.
        animator.withEndAction(() -> {
            if (!show) {
                view.setVisibility(android.view.View.GONE);
            }
            if (then != null) {
                then.run();
            }
        });
    }

    /** Whether the app may draw over other apps (the popup player). */
    public static boolean canDrawOverlays(android.content.Context context) {
        // Read from system settings on each call; the user grants this permission in a system
        // screen.
        return android.provider.Settings.canDrawOverlays(context);
    }
}
