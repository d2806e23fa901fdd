/*
 * On each downward scroll, checks whether the last adapter item has come into view and, if so,
 * asks the relay's view model to bind its playback manager. It works only as a TrackEventRelay,
 * because it casts itself to one.
 */
package app.ui.clicks;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.playback.model.TrackEventRelay;

public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView rv, int deltaX, int deltaY) {
        // Upward and purely horizontal scrolls, where deltaY is zero or less, are ignored.
        if (deltaY > 0) {
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            int itemCount = layoutManager.getChildCount();
            int total = layoutManager.getItemCount();

            int firstVisibleItem = 0;

            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // The first visible item of the first span.
                int[] firstVisibleItems = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                if (firstVisibleItems.length > 0) {
                    firstVisibleItem = firstVisibleItems[0];
                }
            }
            // Example: first visible item 15 plus 5 attached children reaches a total of 20, so it
            // fires. For other layout manager types firstVisibleItem stays 0.
            if (firstVisibleItem + itemCount >= total) {
                ((TrackEventRelay) this).viewModel.bindPlayer(((TrackEventRelay) this).viewModel.playbackManager);
            }
        }
    }
}
