package app.ui.clicks;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.LayoutIds;
import app.player.ViewIds;
import app.player.ui.LibraryViewModel;

/**
 * Shows the history list. The list is visible at once, and its state observer follows the K()
 * lifecycle.
 */
public class HistoryFragment extends e.l.d.y {
    public static final int initialIndex = 0;
    public View emptyDescriptionView;
    public RecyclerView recyclerView;
    public LibraryViewModel viewModel;

    public HistoryFragment() {
        super();
        this.c0_2 = LayoutIds.fragment_history;
    }

    @Override
    public void q0(View rootView, Bundle savedInstanceState) {
        this.recyclerView = rootView.findViewById(ViewIds.items_list);
        // The loading indicator is hidden immediately. This fragment never shows it.
        rootView.findViewById(ViewIds.playlist_loading).setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.emptyDescriptionView = rootView.findViewById(ViewIds.empty_list_description);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(r()));
        this.recyclerView.setAdapter(viewModel.adapter);
        if (this.recyclerView.s0 != null) {
            this.recyclerView.s0.clear();
        }
        viewModel.state.e(K(), new VisibilityObserver(this));
    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
        // Obtained before q0, which reads viewModel.adapter and viewModel.state.
        this.viewModel = new e.o.y(z0())
                .a(LibraryViewModel.class);
    }
}
