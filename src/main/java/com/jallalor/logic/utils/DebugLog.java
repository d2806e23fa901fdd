/*
 * Writes messages to logcat under the tag "Jallalor": plain messages at debug level, invalid
 * filter rules as warnings.
 */
package com.jallalor.logic.utils;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.List;

/** Log output for debug builds. */
public final class DebugLog {
    private static final String TAG = "Jallalor";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /** Each pair is a rule line and why it could not be read. */
    public static void logInvalidRules(Context context, int listId, List<Pair<String, String>> invalid) {
        // One warning per pair; e.g. list 3 with ("||x^$y", "bad option") logs "List 3: invalid
        // rule ||x^$y: bad option".
        for (Pair<String, String> rule : invalid) {
            Log.w(TAG, "List " + listId + ": invalid rule " + rule.first + ": " + rule.second);
        }
    }
}
