/*
 * Shows the history list from the activity-scoped LibraryViewModel. onCreate obtains the view
 * model, and onViewCreated later needs it for the adapter and the state observer, so it relies on
 * onCreate running first in the fragment lifecycle.
 */
package app.ui.clicks;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import app.player.R;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.ui.LibraryViewModel;

/**
 * Shows the history list. The list is visible at once, and its state observer follows the getViewLifecycleOwner()
 * lifecycle.
 */
public class HistoryFragment extends Fragment {
    public static final int initialIndex = 0;
    public View emptyDescriptionView;
    public RecyclerView recyclerView;
    public LibraryViewModel viewModel;

    public HistoryFragment() {
        super(R.layout.fragment_history);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.recyclerView = rootView.findViewById(R.id.items_list);
        // There is no loading phase here: the spinner is hidden and the list shown before any
        // state arrives, and VisibilityObserver handles later state changes.
        rootView.findViewById(R.id.playlist_loading).setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.emptyDescriptionView = rootView.findViewById(R.id.empty_list_description);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(viewModel.adapter);
        this.recyclerView.clearOnScrollListeners();
        // The observer is dropped when the view is destroyed and added again on the next
        // onViewCreated, so views never get a duplicate.
        viewModel.state.observe(getViewLifecycleOwner(), new VisibilityObserver(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(requireActivity())
                .get(LibraryViewModel.class);
    }
}
