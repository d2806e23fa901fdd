/*
 * Shows the favorites list in a RecyclerView whose adapter belongs to a view model looked up
 * through the host activity, and switches an empty-list description on or off as the favorites
 * data changes. onCreate must run before onViewCreated, because onViewCreated reads the view
 * model's adapter and favorites.
 */
package com.ralverex.player.gui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.Ids;
import res.Layouts;
import util.ViewModelLocator;
import viewmodels.FavoritesViewModel;

public class FavoritesFragment extends Fragment {
    public View emptyDescriptionView;
    public FavoritesViewModel viewModel;
    public RecyclerView recyclerView;

    public FavoritesFragment() {
        super(Layouts.fragment_favorites);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity() throws if the fragment is not attached, so this lookup can only
        // succeed once an activity exists.
        viewModel = (FavoritesViewModel) new ViewModelLocator(requireActivity())
                .get(FavoritesViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(Ids.items_list);
        // The loading indicator is hidden and the list is shown right away, without waiting for
        // the first favorites value.
        view.findViewById(Ids.playlist_loading).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyDescriptionView = view.findViewById(Ids.empty_list_description);

        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter comes from the view model rather than being built here, so every view this
        // fragment creates attaches the same adapter instance.
        recyclerView.setAdapter(viewModel.adapter);
        if (recyclerView.s0_3 != null)
            recyclerView.s0_3.clear();

        viewModel.favorites.e(getViewLifecycleOwner(), playlist -> {
            // The adapter receives every list, so an emptied one clears the old rows; an empty
            // list also shows the description.
            viewModel.adapter.submitList(playlist);
            if (playlist.isEmpty())
                emptyDescriptionView.setVisibility(View.VISIBLE);
            else {
                emptyDescriptionView.setVisibility(View.GONE);
            }
        });
    }
}
