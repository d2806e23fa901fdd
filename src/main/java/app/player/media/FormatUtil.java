/*
 * Holds time and size constants plus formatters that turn playback ratios and millisecond
 * durations into display strings. formatTime reuses one shared StringBuilder and Formatter,
 * clearing the builder first on each call.
 */
package app.player.media;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Formatter;
import java.util.Locale;

public abstract class FormatUtil {
    /* Time constants */
    public static final int TO_1SEC = 1_000;
    public static final int TO_1MIN = 60_000;

    /* Data constants */
    public static final long TO_64MB = (64 * 1024) << 10;
    /**
     * 512 << 10 is 524,288 bytes.
     */
    public static final long TO_512KB = 512 << 10;

    private static final StringBuilder builder = new StringBuilder();
    private static final Formatter formatter = new Formatter(builder, Locale.getDefault());
    /**
     * For example, 1.5 gives "1.5x" and 1.0 gives "1x".
     */
    private static final NumberFormat ratioFormat = new DecimalFormat("0.##x");
    private static final NumberFormat volumeFormat = new DecimalFormat("##%");

    public static String formatRatio(double ratio) {
        return ratioFormat.format(ratio);
    }

    public static String formatTime(int milliseconds) {
        // For 3,725,000 ms: sec 5, min 2, hr 1, day 0, giving "1:02:05"; whole weeks are dropped
        // by the modulo.
        int sec = (milliseconds % TO_1MIN) / TO_1SEC;
        int min = (milliseconds % TO_1HOUR) / TO_1MIN;
        int hr = (milliseconds % TO_1DAY) / TO_1HOUR;
        int day = (milliseconds % TO_1WEEK) / TO_1DAY;
        // Without this reset the formatter would append to the previous result.
        builder.setLength(0);
        if (day > 0)
            return formatter.format("%d:%02d:%02d:%02d", day, hr, min, sec).toString();
        else if (hr > 0)
            return formatter.format("%d:%02d:%02d", hr, min, sec).toString();
        else
            return formatter.format("%02d:%02d", min, sec).toString();
    }

    private static final int TO_1HOUR = 60 * TO_1MIN;
    private static final int TO_1DAY = 24 * TO_1HOUR;
    private static final int TO_1WEEK = 7 * TO_1DAY;
}
