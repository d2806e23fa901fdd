/*
 * Ties the YouTube player's full-screen events to the owner window's system UI flags, so the
 * player's own full-screen button also hides and restores the system bars.
 */
package com.jallalor.design.activities;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;

/** In full screen the status and navigation bars are hidden; out of it they come back. */
public class PlayerFullScreenListener implements YouTubePlayerFullScreenListener {
    private final ActivityYoutube owner;

    public PlayerFullScreenListener(ActivityYoutube owner) {
        this.owner = owner;
    }

    @Override
    public void onYouTubePlayerEnterFullScreen() {
        // IMMERSIVE_STICKY keeps the bars hidden after a swipe briefly shows them; FULLSCREEN
        // hides the status bar and HIDE_NAVIGATION the navigation bar.
        owner.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        // VISIBLE clears all three flags at once.
        owner.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
