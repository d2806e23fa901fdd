/*
 * Keeps the view model's adapter in step with each new track list, then signals a cleared
 * selection to the current listener.
 */
package app.playback.model;

import androidx.lifecycle.Observer;


import app.ui.list.StreamAdapter;

import java.util.List;
import java.util.Objects;

public final class TracksObserver implements Observer<Object> {
    public final PlaybackViewModel viewModel;

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        StreamAdapter adapter = viewModel.selectionState;
        // The adapter's items are replaced only when the new list is not already covered by them
        if (adapter.items.isEmpty() || !adapter.items.containsAll(list)) {
            // Example: items [a,b,c] with new list [a,b] are left as they are; with new list [a,d]
            // they become [a,d].
            adapter.items.clear();
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // Runs on every change, whether or not the adapter was refilled.
        viewModel.listener.onSelectionCleared();
        if (list.isEmpty()) {
            Objects.requireNonNull(viewModel.listener);
        }
    }

    public TracksObserver(PlaybackViewModel playbackViewModel) {
        this.viewModel = playbackViewModel;
    }
}
