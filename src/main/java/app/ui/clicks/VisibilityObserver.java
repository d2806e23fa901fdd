/*
 * Shows or hides the history screen's empty-state description as library state updates arrive.
 */
package app.ui.clicks;

import androidx.lifecycle.Observer;

import android.view.View;

import app.player.ui.LibraryViewModel;


import java.util.Objects;

public final class VisibilityObserver implements Observer<Object> {
    public final HistoryFragment fragment;

    public VisibilityObserver(HistoryFragment historyFragment) {
        this.fragment = historyFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        LibraryViewModel.LibraryState libraryState = (LibraryViewModel.LibraryState) obj;
        int i = HistoryFragment.initialIndex;
        // Throws NullPointerException if the listener was built with a null fragment.
        Objects.requireNonNull(fragment);
        // Branches on the enum ordinal: 0 shows the empty description and 1 hides it. Any other
        // state leaves it unchanged.
        int ordinal = libraryState.ordinal();
        View emptyView;
        int visibility;
        if (ordinal != 0) {
            if (ordinal != 1) {
                return;
            }
            emptyView = fragment.emptyDescriptionView;
            visibility = View.GONE;
        } else {
            emptyView = fragment.emptyDescriptionView;
            visibility = View.VISIBLE;
        }
        // The branches pick only the view and the visibility, so one call here applies whichever
        // pair was chosen.
        emptyView.setVisibility(visibility);
    }
}
