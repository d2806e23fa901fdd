/*
 * Player callbacks for ActivityYoutube: onReady stores the player on the screen, builds its
 * controls and starts the video, and onCurrentSecond keeps owner.playTime current, so the position
 * is at hand whenever the screen saves its state.
 */
package com.jallalor.design.activities;

import android.os.Bundle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;

/**
 * The player is ready: it gets its controls with the full-screen button and plays the shared video
 * from where it was (the saved "timePos"); the position is kept as it plays.
 */
public class PlayerListener extends AbstractYouTubePlayerListener {
    private final ActivityYoutube owner;
    private final Bundle savedInstanceState;

    public PlayerListener(ActivityYoutube owner, Bundle savedInstanceState) {
        this.owner = owner;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onReady(YouTubePlayer player) {
        owner.youTubePlayer = player;
        // The default controller's root view replaces the player's own UI, and its full-screen
        // button is switched on explicitly.
        DefaultPlayerUiController controls = new DefaultPlayerUiController(owner.playerView, player);
        owner.playerView.setCustomPlayerUi(controls.getRootView());
        controls.showFullscreenButton(true);
        // Without a video id nothing is loaded, but the player and its controls are still set up.
        if (owner.videoId != null) {
            // A fresh start with no saved state plays from 0, and a bundle without timePos also
            // yields 0; after recreation a saved 42.5 gives loadVideo(videoId, 42.5f).
            owner.playTime = savedInstanceState == null ? 0 : savedInstanceState.getFloat("timePos");
            player.loadVideo(owner.videoId, owner.playTime);
        }
    }

    @Override
    public void onCurrentSecond(YouTubePlayer player, float second) {
        owner.playTime = second;
    }
}
