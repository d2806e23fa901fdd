/*
 * Runnable that PlayerStateObserver passes outside mini mode. It sets the play icon on
 * playPauseButton and reveals the play controls with 200.
 */
package app.player.gesture;

import com.ralverex.player.gui.views.VideoPlayerView;

import app.player.R;

public final class ShowPrimaryPlayIconTask implements Runnable {
    public final VideoPlayerView view;

    @Override
    public final void run() {
        view.playPauseButton.setImageResource(R.drawable.ic_play_arrow);
        view.setPlayControlsVisible(true, 200);
    }

    public ShowPrimaryPlayIconTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }
}
