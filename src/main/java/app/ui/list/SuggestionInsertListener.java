/*
 * Click handler holding one suggestion's query; on click it passes that query to the adapter's
 * callback with search set to true. SuggestionAdapter attaches it to suggestion_search.
 */
package app.ui.list;

import android.view.View;

public final class SuggestionInsertListener implements View.OnClickListener {
    public final SuggestionAdapter suggestionAdapter;
    public final String query;

    public SuggestionInsertListener(SuggestionAdapter suggestionAdapter, String query) {
        this.suggestionAdapter = suggestionAdapter;
        this.query = query;
    }

    @Override
    public final void onClick(View view) {
        this.suggestionAdapter.callback.onSuggestionClick(this.query, true);
    }
}
