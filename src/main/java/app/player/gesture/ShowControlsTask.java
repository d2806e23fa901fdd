/*
 * Runnable that asks the view to schedule auto-hiding of its controls, passing 300 and 2000.
 */
package app.player.gesture;

import com.ralverex.player.gui.views.VideoPlayerView;

public final class ShowControlsTask implements Runnable {
    public final VideoPlayerView view;

    @Override
    public final void run() {
        this.view.scheduleAutoHide(300, 2000);
    }

    public ShowControlsTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }
}
