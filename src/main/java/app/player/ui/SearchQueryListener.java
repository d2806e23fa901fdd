package app.player.ui;

import androidx.appcompat.widget.SearchView;

/**
 * Holds the search view model and declares no methods of its own.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final SearchViewModel viewModel;

    public SearchQueryListener(SearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /** A submitted query is the store's search query, which StreamViewModel searches for. */
    @Override
    public boolean onQueryTextSubmit(String query) {
        viewModel.repository.currentName.setValue(query);
        return false;
    }

    /** Typed text goes to the suggestion pipeline. */
    @Override
    public boolean onQueryTextChange(String newText) {
        viewModel.searchRepository.queryInputSubject.onNext(newText);
        return false;
    }

}
