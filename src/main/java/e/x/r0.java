package e.x;

/** The app's own static helpers (the shrinker merged them under this name). */
public final class r0 {
    /** The player's HTTP settings, content language and content country (set by JallalorPlayer.initialize). */
    public static app.player.PlayerConfig g;
    public static app.player.service.localization.Language h;
    public static app.player.service.localization.ContentCountry i_3;

    /**
     * If the preference named by keyId is unset or empty, stores there the path of the public
     * directory of that type (for example Environment.DIRECTORY_DOWNLOADS).
     */
    public static void T(android.content.Context context, int keyId, String directoryType) {
        android.content.SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(keyId);
        String path = prefs.getString(key, null);
        if (path == null || path.isEmpty()) {
            prefs.edit().putString(key, android.os.Environment.getExternalStoragePublicDirectory(directoryType).getAbsolutePath()).apply();
        }
    }

    /**
     * Plain form of a list or address toString() for a report line: drops the list brackets and
     * the "/" that InetAddress.toString() puts before each address ("[/8.8.8.8, /8.8.4.4]" gives
     * "8.8.8.8, 8.8.4.4"); a "/prefix" after an address is kept.
     */
    public static String W(String s) {
        return s == null ? null : s.replace("[", "").replace("]", "").replaceAll("(^|,\\s*)/", "$1");
    }

    /** The items joined with the separator between them. */
    public static String y0(String[] items, String separator) {
        return android.text.TextUtils.join(separator, items);
    }

    /** Null-safe equals. */
    public static boolean J(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }

    /** True for null or "". */
    public static boolean l0(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for a non-null, non-empty string. */
    public static boolean t0(CharSequence s) {
        return !l0(s);
    }

    /** An IPv4 address as an unsigned 32-bit value (10.0.0.1 gives 0x0A000001). */
    public static long inetAddressToLong(java.net.InetAddress address) {
        long value = 0;
        for (byte b : address.getAddress()) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /** The IPv4 address of the low 32 bits of value. */
    public static java.net.InetAddress longToInetAddress(long value) {
        try {
            return java.net.InetAddress.getByAddress(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
        } catch (java.net.UnknownHostException e) {
            return null;
        }
    }

    /** The generation ("2G", "3G", "4G", "5G") of the mobile data network, or "unknown". */
    public static String Y(android.content.Context context) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        switch (tm.getNetworkType()) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
            case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
            case android.telephony.TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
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
}
