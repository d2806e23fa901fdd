/*
 * Reads and writes one JSON string of events in a private SharedPreferences file. A null context
 * makes both calls do nothing: the getter returns null and the save is skipped.
 */
package com.ralverex.notificationcheckerlibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static final String PREF_NAME = "notif_prefs";
    private static final String EVENTS_JSON_TAG = "events_json_string";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getEventsJsonString(Context context) {
        if (context != null) {
            // Returns null when nothing has been saved yet.
            return getSharedPreferences(context).getString(EVENTS_JSON_TAG, null);
        }
        return null;
    }

    public static void saveEventsJsonString(String json, Context context) {
        if (context != null) {
            // apply() writes asynchronously, so a read right after a save in another process may
            // not see it.
            getSharedPreferences(context).edit().putString(EVENTS_JSON_TAG, json).apply();
        }
    }
}
