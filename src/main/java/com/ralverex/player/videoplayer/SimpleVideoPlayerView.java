/*
 * Hosts a video player by inflating its layout and handing playback work to a
 * SimpleVideoPlayerImpl, while relaying that impl's events to one outside listener and turning
 * taps into player actions. The host forwards lifecycle calls: onStop and
 * onFragmentSaveInstanceState snapshot playback into a PlayerState, onStop then destroys the impl,
 * and onResume rebuilds playback from the snapshot if one exists. handleIntent drops the snapshot
 * so a new intent is not replaced by an older queue on the next resume. Most other public methods
 * pass straight through to the impl.
 */
package com.ralverex.player.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralverex.player.R;
import com.ralverex.player.activity.MainPlayerActivity;
import com.ralverex.player.stream.VideoStream;

public class SimpleVideoPlayerView extends RelativeLayout {
    private String TAG = "SimpleVideoPlayerView";
    private SimpleVideoPlayerImpl playerImpl;
    /**
     * Snapshot used by onResume; null until onStop or onFragmentSaveInstanceState fills it, and
     * cleared again by handleIntent.
     */
    private PlayerState playerState;
    private GestureDetector gestureDetector;
    /**
     * Only one outside listener is held; the relay in initView forwards to whatever this field
     * holds when an event fires.
     */
    private GlobalEventListener globalEventListener;

    public SimpleVideoPlayerView(final Context context) {
        super(context);
        initView(context);
    }

    public SimpleVideoPlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleVideoPlayerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SimpleVideoPlayerView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Replaces any earlier listener rather than adding to it; passing null stops forwarding.
     */
    public void addGlobalEventListener(GlobalEventListener listener) {
        globalEventListener = listener;
    }

    public void showErrorImage() {
        playerImpl.showErrorImage();
    }

    /**
     * Shared by all four constructors. The layout is inflated before setup receives this view, so
     * its children are already attached when the impl is set up.
     */
    private void initView(Context context) {
        inflate(context, R.layout.simple_video_player_layout, this);

        playerImpl = new SimpleVideoPlayerImpl(context);
        playerImpl.setup(this);
        // The relay is registered once and reads the field at event time, so a listener added
        // after construction still receives events, and a null field makes each event a no-op.
        playerImpl.addGlobalEventListener(new GlobalEventListener() {
            @Override
            public void onNextTrackClicked() {
                if (globalEventListener != null)
                    globalEventListener.onNextTrackClicked();
            }

            @Override
            public void onPreviousTrackClicked() {
                if (globalEventListener != null)
                    globalEventListener.onPreviousTrackClicked();
            }

            @Override
            public void onFullScreenClicked() {
                if (globalEventListener != null)
                    globalEventListener.onFullScreenClicked();
            }

            @Override
            public void onQualityMenuCreated() {
                if (globalEventListener != null)
                    globalEventListener.onQualityMenuCreated();
            }

            @Override
            public void onTrackFinished() {
                if (globalEventListener != null)
                    globalEventListener.onTrackFinished();
            }
        });

        // One object acts as both the touch listener and the detector's callback: onTouch feeds
        // raw events to the detector, which calls back onDoubleTap or onSingleTapConfirmed.
        PlayerGestureListener playerGestureListener = new PlayerGestureListener();
        gestureDetector = new GestureDetector(context, playerGestureListener);
        setOnTouchListener(playerGestureListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure children
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A null intent is ignored and the current snapshot kept.
     */
    public void handleIntent(final Intent intent) {
        if (intent == null) return;
        playerState = null;
        playerImpl.handleIntent(intent);
    }

    /**
     * With no snapshot nothing is restarted. Quality is set before initPlayback is called.
     */
    public void onResume() {
        if (playerState != null) {
            playerImpl.setPlaybackQuality(playerState.getPlaybackQuality());
            playerImpl.initPlayback(playerState.getPlayQueue(), playerState.getRepeatMode(),
                    playerState.getPlaybackSpeed(), playerState.getPlaybackPitch(),
                    playerState.isPlaybackSkipSilence(), playerState.wasPlaying());
        }
    }

    /**
     * The snapshot must be taken before destroy, because createPlayerState reads every value from
     * the impl.
     */
    public void onStop() {
        if (playerImpl == null) return;

        playerState = createPlayerState();
        playerImpl.destroy();
    }

    public void onPause() {
        playerImpl.savePlaybackState();
    }

    /**
     * Any visible popup menu causes the quality popup to be dismissed.
     */
    public void onConfigurationChanged() {
        if (playerImpl.isSomePopupMenuVisible()) {
            // Close the open quality menu
            playerImpl.getQualityPopupMenu().dismiss();
        }

    }

    /**
     * setRecovery runs every time, but a new snapshot is taken only while the impl is not
     * destroyed; otherwise the snapshot from onStop is kept.
     */
    public void onFragmentSaveInstanceState() {
        if (playerImpl == null) return;

        playerImpl.setRecovery();
        if (!playerImpl.gotDestroyed()) {
            playerState = createPlayerState();
        }
    }

    /**
     * Argument order must match the PlayerState constructor; note that quality comes before
     * skip-silence here.
     */
    private PlayerState createPlayerState() {
        return new PlayerState(playerImpl.getPlayQueue(), playerImpl.getRepeatMode(),
                playerImpl.getPlaybackSpeed(), playerImpl.getPlaybackPitch(),
                playerImpl.getPlaybackQuality(), playerImpl.getPlaybackSkipSilence(),
                playerImpl.isPlaying());
    }

    /**
     * May return null when no snapshot has been taken or after handleIntent cleared it.
     */
    public PlayerState getPlayerState() {
        return playerState;
    }

    /**
     * Ignored while there is no impl; otherwise applied to the running playback.
     */
    public void onPlaybackParameterChanged(final float playbackSpeed,
                                    final float playbackPitch,
                                    final boolean playbackSkipSilence) {
        if (playerImpl != null) {
            playerImpl.setPlaybackParameters(playbackSpeed, playbackPitch, playbackSkipSilence);
        }
    }

    public void onFastForward() {
        playerImpl.onFastForward();
    }

    public void onFastRewind() {
        playerImpl.onFastRewind();
    }

    public View getPlayPauseButton() {
        return playerImpl.getPlayPauseButton();
    }

    public int getCurrentState() {
        return playerImpl.getCurrentState();
    }

    public boolean isControlsVisible() {
        return playerImpl.isControlsVisible();
    }

    /**
     * duration and delay are passed through unchanged; the single-tap handler uses 150 ms and no
     * delay.
     */
    public void hideControls(final long duration, long delay) {
        playerImpl.hideControls(duration, delay);
    }

    public void showControlsThenHide() {
        playerImpl.showControlsThenHide();
    }

    public Menu getQualityMenu() {
        return playerImpl.getQualityPopupMenu().getMenu();
    }

    public String getCurrentQuality() {
        return playerImpl.getCurrentStreamQuality();
    }

    public void onQualityMenuItemClicked(final MenuItem item) {
        playerImpl.onMenuItemClick(item);
    }

    public int getSelectedVideoStreamIndex() {
        return playerImpl.getSelectedVideoStreamIndex();
    }

    public VideoStream getSelectedVideoStream() {
        return playerImpl.getSelectedVideoStream();
    }

    public void setThumbnail(final String thumbnailPath) {
        playerImpl.setThumbnail(thumbnailPath);
    }

    private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            if (MainPlayerActivity.DEBUG) {
                Log.d(TAG, "onDoubleTap() called with: e = [" + e + "]" +
                        "rawXy = " + e.getRawX() + ", " + e.getRawY() + ", xy = " + e.getX() + ", " + e.getY());
            }
            // The root view's width is split into thirds with integer maths. For example, with a
            // width of 900, x above 600 fast-forwards, x below 300 rewinds, and taps in between
            // click the play/pause button.
            if (e.getX() > playerImpl.getRootView().getWidth() * 2 / 3) {
                playerImpl.onFastForward();
            } else if (e.getX() < playerImpl.getRootView().getWidth() / 3) {
                playerImpl.onFastRewind();
            } else {
                playerImpl.getPlayPauseButton().performClick();
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            if (MainPlayerActivity.DEBUG) {
                Log.d(TAG, "onSingleTapConfirmed() called with: e = [" + e + "]");
            }
            // Taps are ignored in this player state
            if (playerImpl.getCurrentState() == 123) return true;
            // A confirmed single tap toggles the controls, hiding them over 150 ms if shown and
            // otherwise showing them and scheduling a hide.
            if (playerImpl.isControlsVisible())
                playerImpl.hideControls(150L, 0);
            else
                playerImpl.showControlsThenHide();
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector's result is ignored and true is always returned, so this view keeps
            // receiving the whole touch sequence the detector needs to recognise taps.
            gestureDetector.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Events the player reports upward; initView forwards each one to the listener set through
     * addGlobalEventListener.
     */
    public interface GlobalEventListener {
        void onNextTrackClicked();

        void onPreviousTrackClicked();

        void onFullScreenClicked();

        void onQualityMenuCreated();

        void onTrackFinished();
    }
}
