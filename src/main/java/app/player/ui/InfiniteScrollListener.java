/*
 * Asks the shared stream service for the next page when a list is scrolled to its end, but only
 * while the view model's lifecycle is resumed or unset.
 */
package app.player.ui;

import android.widget.AbsListView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

public class InfiniteScrollListener implements AbsListView.OnScrollListener {

    public final StreamViewModel viewModel;

    public InfiniteScrollListener(StreamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last visible row reaches the end, e.g. first 10 + 5 visible >= 15 total;
        // an empty list (0 + 0 >= 0) also passes.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            Lifecycle owner = viewModel.lifecycleOwner;
            if (owner == null || ((LifecycleRegistry) owner).getCurrentState() == Lifecycle.State.RESUMED)
                viewModel.dataRepository.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

}
