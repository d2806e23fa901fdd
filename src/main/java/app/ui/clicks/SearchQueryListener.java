/*
 * Applies suggestion events to the tabbed fragment's SearchView. A picked query fills the box.
 * When that query is submitted, or when suggestions are cleared, the view loses focus and is
 * disabled.
 */
package app.ui.clicks;

import com.ralverex.player.gui.fragment.MainTabbedFragment;

import app.player.ui.SearchViewModel;

public class SearchQueryListener implements SearchViewModel.SuggestionListener {
    public final MainTabbedFragment fragment;

    public SearchQueryListener(MainTabbedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQuerySelected(String query, boolean executed) {
        // The second argument also submits the query when true.
        this.fragment.searchView.setQuery(query, executed);

        if (executed) {
            fragment.searchView.clearFocus();
            fragment.searchView.setEnabled(false);
        }
    }

    @Override
    public void onSuggestionsCleared() {
        fragment.searchView.clearFocus();
        fragment.searchView.setEnabled(false);
    }
}
