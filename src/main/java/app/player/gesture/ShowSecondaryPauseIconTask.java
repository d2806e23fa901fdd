/*
 * Runnable that PlayerStateObserver passes in mini mode. It sets the pause icon on
 * miniPlayPauseButton and reveals the play controls with 200.
 */
package app.player.gesture;

import com.ralverex.player.gui.views.VideoPlayerView;

import app.player.R;

public final class ShowSecondaryPauseIconTask implements Runnable {
    public final VideoPlayerView view;

    @Override
    public final void run() {
        view.miniPlayPauseButton.setImageResource(R.drawable.ic_pause);
        view.setPlayControlsVisible(true, 200);
    }

    public ShowSecondaryPauseIconTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }
}
