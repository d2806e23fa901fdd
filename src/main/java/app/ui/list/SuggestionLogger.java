/*
 * Writes a debug log entry under the SuggestionAdapter tag saying the interface isn't implemented,
 * with the clicked query.
 */
package app.ui.list;

import android.util.Log;

public abstract class SuggestionLogger {
    public static void logClick(SuggestionAdapter.SuggestionCallback suggestionCallback, String query, boolean replace) {
        Log.d("SuggestionAdapter", "Interface isn't implemented! Clicked: " + query);
    }
}
