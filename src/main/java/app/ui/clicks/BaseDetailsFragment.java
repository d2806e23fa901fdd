/*
 * Base for list screens that play a track when an item is picked. onCreate fetches an
 * activity-scoped PlaybackViewModel of the class the subclass names and registers this fragment as
 * its track listener. onViewCreated then wires the list to that view model's adapter and scroll
 * relay. The view model calls back onTrackSelected to start playback and broadcast a show-player
 * action, and onSelectionCleared to swap the loading view for the list.
 */
package app.ui.clicks;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import app.player.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.util.CoreUtils;

import app.player.service.InfoItem;
import app.playback.model.PlaybackViewModel;
import app.playback.model.TrackEventRelay;

import java.util.Objects;

public abstract class BaseDetailsFragment extends Fragment implements PlaybackViewModel.TrackListener {
    public PlaybackViewModel viewModel;
    public View loadingView;
    public RecyclerView recyclerView;

    public BaseDetailsFragment(int layout) {
        super(layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(requireActivity())
                .get(getViewModelClass());
        // The listener is a single field, so the most recently created fragment sharing this view
        // model receives the callbacks.
        this.viewModel.listener = this;
    }

    public abstract Class<? extends PlaybackViewModel> getViewModelClass();

    @Override
    public void onTrackSelected(InfoItem item) {
        PlaybackViewModel viewModel = this.viewModel;
        viewModel.playbackManager.playStream(item, false);
        viewModel.app.sendBroadcast(new Intent("com.ralverex.jallalor.player.action_show_player"));
    }

    @Override
    public void onSelectionCleared() {
        // Guards calls that arrive before onViewCreated has looked up the views.
        if (this.recyclerView != null && this.loadingView != null) {
            CoreUtils.animateVisibility(this.recyclerView, true, 500L);
            CoreUtils.animateVisibility(this.loadingView, false, 0L);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.loadingView = rootView.findViewById(R.id.playlist_loading);
        this.recyclerView = rootView.findViewById(R.id.items_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(viewModel.selectionState);
        // Clearing first leaves the relay added below as the only scroll listener.
        this.recyclerView.clearOnScrollListeners();
        Objects.requireNonNull(viewModel);
        this.recyclerView.addOnScrollListener(new TrackEventRelay(viewModel));

        // With more than one item, for example 2, the list is shown at once. With 0 or 1 items the
        // loading view stays until onSelectionCleared is called.
        if (this.recyclerView.getAdapter() != null && this.recyclerView.getAdapter().getItemCount() > 1) {
            onSelectionCleared();
        }
    }
}
