/*
 * Runnable that fades miniControlsLayout out using the stored delay, but does nothing while a menu
 * is showing, so an open menu keeps these controls up.
 */
package app.player.gesture;

import com.ralverex.player.gui.views.VideoPlayerView;

import core.util.CoreUtils;

public final class HideTopBarTask implements Runnable {
    public final VideoPlayerView view;
    public final int delay;

    @Override
    public final void run() {
        if (!view.menuShowing) {
            CoreUtils.animateVisibility(view.miniControlsLayout, false, delay);
        }
    }

    public HideTopBarTask(VideoPlayerView videoPlayerView, int delay) {
        this.view = videoPlayerView;
        this.delay = delay;
    }
}
