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
        HistoryFragment historyFragment = this.fragment;
        LibraryViewModel.LibraryState libraryState = (LibraryViewModel.LibraryState) obj;
        int i = HistoryFragment.initialIndex;
        Objects.requireNonNull(historyFragment);
        // Branches on the enum ordinal: 0 shows the empty description and 1 hides it (visibility
        // 8, GONE). Any other state leaves it unchanged.
        int ordinal = libraryState.ordinal();
        View emptyView;
        int visibility;
        if (ordinal != 0) {
            if (ordinal != 1) {
                return;
            }
            emptyView = historyFragment.emptyDescriptionView;
            visibility = 8;
        } else {
            emptyView = historyFragment.emptyDescriptionView;
            visibility = 0;
        }
        emptyView.setVisibility(visibility);
    }
}
