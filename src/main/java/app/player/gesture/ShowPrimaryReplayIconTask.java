/*
 * Runnable that PlayerStateObserver passes outside mini mode. It sets the replay icon on
 * playPauseButton and reveals the play controls with 300.
 */
package app.player.gesture;

import com.ralverex.player.gui.views.VideoPlayerView;

import app.player.R;

public final class ShowPrimaryReplayIconTask implements Runnable {
    public final VideoPlayerView view;

    @Override
    public final void run() {
        view.playPauseButton.setImageResource(R.drawable.ic_replay_white);
        view.setPlayControlsVisible(true, 300);
    }

    public ShowPrimaryReplayIconTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }
}
