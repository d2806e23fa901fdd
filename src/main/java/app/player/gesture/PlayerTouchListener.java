/*
 * Touch handler for the player that hands each event first to the view model's gestureListener and
 * then to the GestureDetector. It always returns true, so the view keeps receiving the rest of
 * each gesture.
 */
package app.player.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralverex.player.gui.views.VideoPlayerView;

public final class PlayerTouchListener implements View.OnTouchListener {
    public final VideoPlayerView view;
    public final GestureDetector gestureDetector;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.view.model.gestureListener.onPlayerTouch(motionEvent);
        gestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    public PlayerTouchListener(VideoPlayerView videoPlayerView, GestureDetector gestureDetector) {
        this.view = videoPlayerView;
        this.gestureDetector = gestureDetector;
    }
}
