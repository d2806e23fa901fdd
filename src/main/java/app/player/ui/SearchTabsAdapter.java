package app.player.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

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

        // Returns the view model's shared instances. Any position other than 0 or 1 falls through
        // to the favorites fragment.
        if (position == 0) return searchViewModel.recentsFragment;
        if (position == 1) return searchViewModel.popularFragment;
        return searchViewModel.favoritesFragment;
    }

}
