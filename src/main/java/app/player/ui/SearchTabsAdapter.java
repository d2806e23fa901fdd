package app.player.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.clicks.HistoryFragment;
import app.ui.clicks.PlaylistLargeFragment;
import app.ui.clicks.SearchFragment;

public class SearchTabsAdapter extends FragmentStateAdapter {

    public final SearchViewModel searchViewModel;

    public SearchTabsAdapter(SearchViewModel searchViewModel, @NonNull Fragment host) {
        super(host);
        this.searchViewModel = searchViewModel;
    }

    @Override
    public int getItemCount() {
        // This must match the three positions handled in createFragment.
        return 3;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // A new fragment each time, as the pager adds it to this screen's fragment manager. Any
        // position other than 0 or 1 falls through to the favorites (history) fragment.
        if (position == 0) return new PlaylistLargeFragment();
        if (position == 1) return new SearchFragment();
        return new HistoryFragment();
    }

}
