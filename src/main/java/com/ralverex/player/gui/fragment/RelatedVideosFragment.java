/*
 * Reuses BaseDetailsFragment with the playlist layout and supplies FavoritesViewModel as the model
 * class.
 */
package com.ralverex.player.gui.fragment;

import app.player.R;
import app.player.ui.FavoritesViewModel;
import app.playback.model.PlaybackViewModel;
import app.ui.clicks.BaseDetailsFragment;

public class RelatedVideosFragment extends BaseDetailsFragment {
	public RelatedVideosFragment() {
		super(R.layout.fragment_playlist);
	}

	@Override
	public Class<? extends PlaybackViewModel> getViewModelClass() {
		return FavoritesViewModel.class;
	}
}
