/*
 * Starts a search for each non-null query.
 */
package app.player.ui;

import androidx.lifecycle.Observer;

/** A submitted search query: shows loading and asks the search repository for its first page. */
public final class SearchQueryObserver implements Observer<String> {
    public final StreamViewModel viewModel;

    public SearchQueryObserver(StreamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(String query) {
        if (query == null) {
            return;
        }
        // The query is stored as currentUrl and LOADING is set before the request is made, so the
        // screen shows loading for this query.
        viewModel.currentUrl = query;
        viewModel.state.setValue(StreamViewModel.StreamState.LOADING);
        viewModel.dataRepository.search(query);
    }
}
