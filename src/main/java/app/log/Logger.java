/*
 * Writes info-level messages to the Android log under the given tag.
 */
package app.log;

public class Logger {
    public static final Logger INSTANCE = new Logger();

    public static void info(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
