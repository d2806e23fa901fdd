/*
 * Menu action that turns captions off. If the player is ready, it disables the renderer chosen by
 * getRendererIndex(3) through the track selector. It then removes the saved caption choice and
 * shows the off icon, and these two steps run even when the player is not ready.
 */
package app.player.gesture;

import android.view.MenuItem;

import com.ralverex.player.gui.views.VideoPlayerView;

import androidx.preference.PreferenceManager;

import app.player.R;
import app.player.MediaInfoHolder;
import app.player.ui.VideoPlayerViewModel;

public final class CaptionOffListener implements MenuItem.OnMenuItemClickListener {
    public final VideoPlayerView view;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        VideoPlayerViewModel videoPlayerViewModel = view.model;
        if (videoPlayerViewModel.isPlayerReady()) {
            MediaInfoHolder mediaInfoHolder = videoPlayerViewModel.player;
            // buildUponParameters starts from the current parameters, so only this renderer's
            // disabled flag changes.
            mediaInfoHolder.trackSelector.setParameters(mediaInfoHolder.trackSelector.buildUponParameters().setRendererDisabled(mediaInfoHolder.getRendererIndex(3), true));
        }

        // With the key gone, PlaybackInfoObserver reads null and no longer auto-selects a caption
        // when it rebuilds the menu.
        PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit().remove("CAPTION_USER_SET_TAG").apply();
        view.captionButton.setImageResource(R.drawable.ic_closed_caption_off);
        return true;
    }

    public CaptionOffListener(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }
}
