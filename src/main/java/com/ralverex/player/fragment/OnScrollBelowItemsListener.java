/*
 * Scroll listener that calls the subclass hook onScrolledDown whenever a downward scroll leaves
 * the last adapter item on screen. It reads the first visible position from linear and staggered
 * grid layout managers. Any other manager is treated as starting at position 0.
 */
package com.ralverex.player.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class OnScrollBelowItemsListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only positive dy, meaning a scroll toward later items, is checked; zero and upward
        // scrolls are ignored.
        if (dy > 0) {
            RecyclerView.LayoutManager rcViewLayoutManager = recyclerView.getLayoutManager();

            int visibleItemCount = rcViewLayoutManager.getChildCount();
            int totalItemCount = rcViewLayoutManager.getItemCount();
            int firstVisibleItemPosition = 0;

            if (rcViewLayoutManager instanceof LinearLayoutManager) {
                firstVisibleItemPosition = ((LinearLayoutManager) rcViewLayoutManager).findFirstVisibleItemPosition();
            } else if (rcViewLayoutManager instanceof StaggeredGridLayoutManager) {
                // Passing null lets the manager allocate the array, which holds one first position
                // per span; only the first span's value is used.
                int[] positions = ((StaggeredGridLayoutManager) rcViewLayoutManager).findFirstVisibleItemPositions(null);
                if (positions != null && positions.length > 0) {
                    firstVisibleItemPosition = positions[0];
                }
            }

            // the last item is visible
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                // For example, 5 visible children starting at position 15 among 20 items gives 5 +
                // 15 >= 20, so this runs. It runs again on every further downward scroll while
                // that holds.
                onScrolledDown(recyclerView);
            }
        }
    }

    abstract public void onScrolledDown(RecyclerView view);
}
