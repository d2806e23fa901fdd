/*
 * Reacts to stream state changes on the search screen. It writes the state into a text view, then
 * picks the layout by enum ordinal. 0 shows the helper message, 1 and 4 show results, 2 shows the
 * no-results message and 3 shows loading.
 */
package app.ui.clicks;

import androidx.lifecycle.Observer;

import app.player.R;

import android.view.View;
import android.widget.TextView;


import core.util.CoreUtils;

import app.player.ui.StreamViewModel;

public final class PlaybackStateObserver implements Observer<Object> {
    public final SearchFragment fragment;

    public PlaybackStateObserver(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SearchFragment searchFragment = this.fragment;
        StreamViewModel.StreamState streamState = (StreamViewModel.StreamState) obj;
        // The label uses the enum's toString, by default its constant name.
        searchFragment.stateView.setText("State: " + streamState);
        // The ordinals follow declaration order in StreamViewModel.StreamState, so reordering
        // those constants changes which branch each state takes.
        int ordinal = streamState.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal == 4) {
                            searchFragment.showSearchResult();
                            return;
                        }
                        // Ordinals above 4 change only the state label.
                        return;
                    }
                    // Loading: the list, description and comments fade out and the progress bar
                    // fades in. The durations are the third argument to animateVisibility.
                    CoreUtils.animateVisibility(searchFragment.resultList, false, 400L);
                    CoreUtils.animateVisibility(searchFragment.descriptionLayout, false, 400L);
                    CoreUtils.animateVisibility(searchFragment.resultCommentView, false, 300L);
                    CoreUtils.animateVisibility(searchFragment.progressBar, true, 300L);
                    return;
                }
                // No results: progress and list are hidden. The description shows the no-results
                // text with the emoji and without the icon.
                searchFragment.hideProgress();
                CoreUtils.animateVisibility(searchFragment.resultList, false, 400L);
                TextView textView = searchFragment.descriptionLayout.findViewById(R.id.tv_description);
                textView.setText(R.string.no_results);
                searchFragment.descriptionLayout.findViewById(R.id.tv_emoji).setVisibility(View.VISIBLE);
                searchFragment.descriptionLayout.findViewById(R.id.iv_description_icon).setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                CoreUtils.animateVisibility(searchFragment.descriptionLayout, true, 400L);
                return;
            }
            // Ordinal 1 shares the results display with ordinal 4.
            searchFragment.showSearchResult();
            return;
        }
        // Ordinal 0: the helper text is shown with the icon instead of the emoji, and the comments
        // view is hidden. This branch leaves the result list's visibility unchanged.
        searchFragment.hideProgress();
        CoreUtils.animateVisibility(searchFragment.resultCommentView, false, 300L);
        TextView textView = searchFragment.descriptionLayout.findViewById(R.id.tv_description);
        textView.setText(R.string.search_helper);
        searchFragment.descriptionLayout.findViewById(R.id.tv_emoji).setVisibility(View.GONE);
        searchFragment.descriptionLayout.findViewById(R.id.iv_description_icon).setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        CoreUtils.animateVisibility(searchFragment.descriptionLayout, true, 400L);
    }
}
