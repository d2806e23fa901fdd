/*
 * Runnable that PlayerStateObserver passes in mini mode. It sets the replay icon on
 * miniPlayPauseButton and reveals the play controls with 300.
 */
package app.player.gesture;

import com.ralverex.player.gui.views.VideoPlayerView;

import app.player.R;

public final class ShowSecondaryReplayIconTask implements Runnable {
    public final VideoPlayerView view;

    @Override
    public final void run() {
        view.miniPlayPauseButton.setImageResource(R.drawable.ic_replay_white);
        view.setPlayControlsVisible(true, 300);
    }

    public ShowSecondaryReplayIconTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }
}
