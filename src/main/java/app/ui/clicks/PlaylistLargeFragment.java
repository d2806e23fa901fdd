/*
 * Concrete details list that uses the large playlist layout and the activity-scoped
 * ConnectionAwareViewModel; all wiring and callbacks come from BaseDetailsFragment.
 */
package app.ui.clicks;

import app.player.R;

import app.player.ui.ConnectionAwareViewModel;
import app.playback.model.PlaybackViewModel;

public class PlaylistLargeFragment extends BaseDetailsFragment implements PlaybackViewModel.TrackListener {

    public PlaylistLargeFragment() {
        super(R.layout.fragment_playlist_large);
    }

    @Override
    public Class<? extends PlaybackViewModel> getViewModelClass() {
        return ConnectionAwareViewModel.class;
    }
}
