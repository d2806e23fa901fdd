package app.player.ui;

import androidx.appcompat.widget.SearchView;

/**
 * Holds the search view model and declares no methods of its own.
 */
public class SearchQueryListener implements SearchView.l_2 {

    public final SearchViewModel viewModel;

    public SearchQueryListener(SearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

}
