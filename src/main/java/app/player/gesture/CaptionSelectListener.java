/*
 * Menu action for one caption tag: it passes the tag to the view model's setQuery, shows the
 * caption-on icon and saves the tag under CAPTION_USER_SET_TAG.
 */
package app.player.gesture;

import android.view.MenuItem;

import com.ralverex.player.gui.views.VideoPlayerView;

import androidx.preference.PreferenceManager;

import app.player.R;

public final class CaptionSelectListener implements MenuItem.OnMenuItemClickListener {
    public final VideoPlayerView view;
    public final String captionTag;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        view.model.setQuery(captionTag);
        view.captionButton.setImageResource(R.drawable.ic_closed_caption_on);
        // PlaybackInfoObserver matches this saved tag against the listed tracks when it rebuilds
        // the caption menu.
        PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit().putString("CAPTION_USER_SET_TAG", captionTag).apply();
        return true;
    }

    public CaptionSelectListener(VideoPlayerView videoPlayerView, String tag) {
        this.view = videoPlayerView;
        this.captionTag = tag;
    }
}
