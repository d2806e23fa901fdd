/*
 * Handles touch gestures on the video player view. In mini mode, onDown records the popup window's
 * position and onScroll moves the window by the finger's travel from that point, kept inside the
 * display. A drag therefore relies on onDown running before onScroll. A double tap seeks forward
 * or back, or toggles play/pause, depending on where it lands. A single tap acts on the controls
 * layout for the current mode.
 */
package app.player.gesture;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralverex.player.gui.views.VideoPlayerView;

import app.animation.PopupPlayerWindow;
import app.model.StreamType;
import app.player.ui.VideoPlayerViewModel;
import app.player.R;

public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final VideoPlayerView view;

    /**
     * These hold the window position captured at onDown in mini mode and stay -1 until then.
     * onScroll adds the finger's travel to them.
     */
    public int startX = -1;
    public int startY = -1;

    public PlayerGestureListener(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Saving the start position lets each scroll event set an absolute position rather than
        // add up deltas.
        if (view.isMiniMode()) {
            WindowManager.LayoutParams params = view.model.controller.layoutParams;
            startX = params.x;
            startY = params.y;
        }
        return super.onDown(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Nothing happens while playback is BLOCKED or while the media is a live or audio live
        // stream; a null player state counts as seekable. The tap is consumed either way.
        if (view.model.playbackState.getValue() != VideoPlayerViewModel.PlaybackState.BLOCKED &&
                (view.model.playerStateLiveData.getValue() == null ||
                !(view.model.playerStateLiveData.getValue().mediaType == StreamType.LIVE_STREAM |
                        view.model.playerStateLiveData.getValue().mediaType == StreamType.AUDIO_LIVE_STREAM))) {

            // The width is split into thirds with integer math. For a width of 900, x above 600
            // seeks forward, x below 300 seeks back, and the middle toggles play/pause.
            if (event.getX() > view.getWidth() * 2 / 3) {
                VideoPlayerView.animateControl(view, view.findViewById(R.id.fastForwardView), true);
                long step = view.model.player.getSeekIncrement();
                // The seek starts from ExoPlayer's current position and moves by the player's seek
                // increment; the rewind branch negates that step.
                view.model.player.seekTo(view.model.player.exoPlayer.getCurrentPosition() + step);
            } else if (event.getX() < view.getWidth() / 3) {
                VideoPlayerView.animateControl(view, view.findViewById(R.id.rewindView), true);
                long step = -view.model.player.getSeekIncrement();
                view.model.player.seekTo(view.model.player.exoPlayer.getCurrentPosition() + step);
            } else {
                view.playPauseButton.performClick();
            }
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float dx, float dy) {
        // Outside mini mode the default handling applies and the window does not move.
        if (!view.isMiniMode()) {
            return super.onScroll(downEvent, moveEvent, dx, dy);
        }

        // Raw screen coordinates measure the drag in screen space, even while the popup moves
        // under the finger.
        float newX = startX + (moveEvent.getRawX() - downEvent.getRawX());
        float newY = startY + (moveEvent.getRawY() - downEvent.getRawY());

        // Limit movement in boundaries
        PopupPlayerWindow miniWindow = view.model.controller;
        DisplayMetrics m = miniWindow.metrics;

        // This keeps the popup fully on screen. With a display 1080 px wide and a popup 400 px
        // wide, x stays within 0..680; the same applies vertically with the heights.
        if (newX > (m.widthPixels - miniWindow.layoutParams.width)) {
            newX = m.widthPixels - miniWindow.layoutParams.width;
        } else if (newX < 0) {
            newX = 0;
        }

        if (newY > (m.heightPixels - miniWindow.layoutParams.height)) {
            newY = m.heightPixels - miniWindow.layoutParams.height;
        } else if (newY < 0) {
            newY = 0;
        }

        // The values are truncated to whole pixels. The layout params change even when the window
        // cannot be re-laid out below.
        miniWindow.layoutParams.x = (int) newX;
        miniWindow.layoutParams.y = (int) newY;

        WindowManager windowManager = miniWindow.windowManager;
        if (windowManager != null) {
            View popupView = miniWindow.popupView;
            if (popupView != null) {
                windowManager.updateViewLayout(popupView, miniWindow.layoutParams);
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event) {
        // While BLOCKED, the tap is consumed and the controls are left alone.
        if (view.model.playbackState.getValue() == VideoPlayerViewModel.PlaybackState.BLOCKED) {
            return true;
        }

        boolean flag;

        // The check uses the mini or full controls layout to match the mode; a null layout counts
        // as hidden.
        if (view.isMiniMode()) {
            flag = view.miniControlsLayout != null && view.miniControlsLayout.getVisibility() == View.VISIBLE;
        } else {
            flag = view.controlsLayout != null && view.controlsLayout.getVisibility() == View.VISIBLE;
        }

        if (!flag) {
            view.hideControls();
        } else {
            view.scheduleAutoHide(150, 0);
        }

        return true;
    }
}
