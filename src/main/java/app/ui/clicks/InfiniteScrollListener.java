package app.ui.clicks;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.playback.model.TrackEventRelay;

/**
 * Requests the next page when a downward scroll reaches the end. Subclasses must be
 * TrackEventRelay, or the cast below throws ClassCastException.
 */
public abstract class InfiniteScrollListener extends RecyclerView.q {

    @Override
    public void b(RecyclerView rv, int deltaX, int deltaY) {
        // Upward and purely horizontal scrolls never trigger loading.
        if (deltaY > 0) {
            RecyclerView.l_2 layoutManager = rv.getLayoutManager();
            int itemCount = layoutManager.y();
            int total = layoutManager.J();

            int firstVisibleItem = 0;

            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager).k1();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;

                int spanCount = staggeredLayoutManager.r;
                int[] firstVisibleItems = new int[spanCount];
                for (int i = 0; i < staggeredLayoutManager.r; i++) {
                    StaggeredGridLayoutManager.f_2 span = staggeredLayoutManager.s[i];
                    boolean reverseLayout = span.this$0.y;

                    int end;
                    int start;
                    if (reverseLayout) {
                        end = span.a.size() - 1;
                        start = -1;
                    } else {
                        end = 0;
                        start = span.a.size();
                    }
                    firstVisibleItems[i] = span.g(end, start, false, true, false);
                }

                // Only the first span's first visible position is used. With zero spans it stays
                // 0.
                if (spanCount > 0) {
                    int startIndex = 0;
                    firstVisibleItem = firstVisibleItems[startIndex];
                }
            }

            // near the end of the list: load the next page
            if (firstVisibleItem + itemCount >= total) {
                ((TrackEventRelay) this).viewModel.bindPlayer(((TrackEventRelay) this).viewModel.settings);
            }
        }
    }
}
