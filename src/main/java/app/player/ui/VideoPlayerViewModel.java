/*
 * Connects the shared media player to the player view. The constructor makes this model the
 * player's listener and starts ExoPlayer if none exists. Player callbacks then set playbackState,
 * and the PLAYING state starts a main-thread loop that reads progress every 500 ms until the state
 * leaves PLAYING and BUFFERING. Queue updates, size changes and the loop all write into one
 * PlaybackInfo and publish that same object again. onCleared stops the loop and hands the listener
 * slot to a forwarder.
 */
package app.player.ui;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.ralverex.player.JallalorPlayer;

import app.animation.PopupPlayerWindow;
import app.playback.info.PlaybackInfo;
import app.player.di.AppComponent;
import app.player.service.stream.StreamInfo;
import app.player.service.stream.VideoStream;
import app.player.MediaInfoHolder;
import app.player.PlayerListenerForwarder;
import app.queue.action.QueueAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The player view's model: the player's state as the view shows it (playbackState), what it plays
 * (playerStateLiveData: progress polled every 500 ms while playing, qualities, captions, speed,
 * aspect ratio) and the popup window the view moves into (surfaceView holds the popup's view).
 */
public class VideoPlayerViewModel extends AndroidViewModel implements MediaInfoHolder.PlayerListener, VideoListener {
    public final Application application;
    public final MediaInfoHolder player;
    public final SharedPreferences preferences;
    public final PopupPlayerWindow controller;
    /**
     * Holds the popup's view; the AtomicReference lets it be swapped or read without locking.
     */
    public final AtomicReference<View> surfaceView = new AtomicReference<>();
    public final MutableLiveData<PlaybackState> playbackState = new MutableLiveData<>();
    public final MutableLiveData<PlaybackInfo> playerStateLiveData = new MutableLiveData<>();
    /**
     * One mutable instance published again on each change, so observers receive the same object
     * every time and a held reference sees later changes.
     */
    public final PlaybackInfo playerStateHolder = new PlaybackInfo();
    public GestureListener gestureListener;
    /**
     * Message of the last player error, stored before the ERROR state is published.
     */
    public String errorMessage;
    /**
     * Bound to the main looper, so the loop's setValue calls run on the main thread as LiveData
     * requires.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progressLoop = this::updateProgress;
    /**
     * True from startProgressLoop until updateProgress finds the player gone or not playing.
     */
    public boolean progressLoopRunning;

    public VideoPlayerViewModel(Application application) {
        super(application);
        this.application = application;
        // Assigning listener next replaces whatever listener the shared player had, so only the
        // newest model gets events.
        this.player = ((AppComponent) JallalorPlayer.client).mediaProvider.get();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(application);
        this.controller = new PopupPlayerWindow(application);
        player.listener = this;
        // The view binds its surface and subtitles to ExoPlayer when it takes this model.
        if (player.exoPlayer == null) {
            player.initPlayer(false);
        }
    }

    public PlaybackState getState() {
        return playbackState.getValue();
    }

    public void setState(PlaybackState state) {
        playbackState.setValue(state);
    }

    public boolean isPlayerReady() {
        // Caption selection needs both ExoPlayer and its track selector.
        return player.exoPlayer != null && player.trackSelector != null;
    }

    public boolean isProgressLoopRunning() {
        return progressLoopRunning;
    }

    public void startProgressLoop() {
        progressLoopRunning = true;
        // Removing first leaves at most one pending run, so calling this twice does not start two
        // loops.
        handler.removeCallbacks(progressLoop);
        handler.post(progressLoop);
    }

    public void updateProgress() {
        SimpleExoPlayer exoPlayer = player.exoPlayer;
        // Stops when there is no player or the state is neither PLAYING nor BUFFERING; a later
        // PLAYING state starts the loop again.
        if (exoPlayer == null || getState() != PlaybackState.PLAYING && getState() != PlaybackState.BUFFERING) {
            progressLoopRunning = false;
            return;
        }
        // ExoPlayer reports an unknown duration as a negative value (C.TIME_UNSET), so it is
        // clamped to 0.
        int duration = (int) Math.max(0, exoPlayer.getDuration());
        int position = (int) exoPlayer.getCurrentPosition();
        playerStateHolder.progressInfo = new PlaybackInfo.Progress(duration, position, exoPlayer.getBufferedPercentage());
        playerStateHolder.playbackRate = exoPlayer.getPlaybackParameters().speed;
        playerStateLiveData.setValue(playerStateHolder);
        // Gives the percent played by integer division: position 30000 ms of 120000 ms gives 30000
        // * 100 / 120000 = 25. A zero duration gives 0 instead of dividing by zero. The product
        // stays within int for positions up to 21474836 ms.
        onProgress(duration == 0 ? 0 : position * 100 / duration, position, duration);
        // Schedules the next run; only the early return above ends the loop.
        handler.postDelayed(progressLoop, 500);
    }

    /** Shows the captions of a language (a caption menu entry). */
    public void setQuery(String language) {
        if (isPlayerReady()) {
            // Besides choosing the language, the text renderer is switched on, so captions show
            // even if that renderer was disabled.
            player.trackSelector.setParameters(player.trackSelector.buildUponParameters()
                    .setPreferredTextLanguage(language)
                    .setRendererDisabled(player.getRendererIndex(C.TRACK_TYPE_TEXT), false));
        }
    }

    @Override
    public void onProgress(int positionPercent, int position, int duration) {
    }

    @Override
    public void onStateChanged(MediaInfoHolder.PlayerState state) {
        // Only buffering, playing and paused have their own view states; every other player state
        // shows as BLOCKED.
        switch (state) {
            case STATE_BUFFERING:
                setState(PlaybackState.BUFFERING);
                break;
            case STATE_PLAYING:
                setState(PlaybackState.PLAYING);
                // The running flag keeps a repeated PLAYING event from starting a second loop.
                if (!isProgressLoopRunning()) {
                    startProgressLoop();
                }
                if (gestureListener != null) {
                    // Called on every move into PLAYING, not only the first.
                    gestureListener.onStartPlaying();
                }
                break;
            case STATE_PAUSED:
                setState(PlaybackState.PAUSED);
                break;
            default:
                setState(PlaybackState.BLOCKED);
        }
    }

    @Override
    public void onError(Exception e, MediaInfoHolder.PlayerError error) {
        // The error kind goes unused; only the exception's message is kept.
        errorMessage = e.getMessage();
        setState(PlaybackState.ERROR);
    }

    @Override
    public void onCompleted() {
        setState(PlaybackState.COMPLETED);
    }

    /** The queue's current item changed: its qualities, captions and kind. */
    @Override
    public void onQueueUpdated(QueueAction event) {
        // Nothing is published while the queue or its current item is missing.
        if (player.playQueue == null || player.playQueue.getCurrent() == null) {
            return;
        }
        StreamInfo info = player.playQueue.getCurrent().info;
        List<String> qualities = new ArrayList<>();
        for (VideoStream stream : info.videoStreams) {
            qualities.add(stream.resolution);
        }
        playerStateHolder.qualityLabels = qualities;
        // The queue's load sets selectedQualityIndex before this call, so the title is the label
        // of the stream being played; with no streams the title is null.
        playerStateHolder.title = qualities.isEmpty() ? null : qualities.get(player.selectedQualityIndex);
        // Caption languages come in the order the page listed them.
        playerStateHolder.captionTracks = new ArrayList<>(info.subtitles.keySet());
        playerStateHolder.mediaType = info.getStreamType();
        playerStateLiveData.setValue(playerStateHolder);
    }

    @Override
    public void onPitchChanged(float pitch) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // A zero height would divide by zero, so such sizes are skipped.
        if (height > 0) {
            // Width scaled by the pixel shape, over height: 1920 by 1080 with square pixels gives
            // 1920 * 1.0 / 1080, about 1.78.
            playerStateHolder.aspectRatio = width * pixelWidthHeightRatio / height;
            playerStateLiveData.setValue(playerStateHolder);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        // Replaces whatever state was shown once a frame is on screen.
        setState(PlaybackState.VIDEO_IS_READY);
    }

    @Override
    protected void onCleared() {
        // Stops the loop so the handler holds no pending run of a cleared model.
        handler.removeCallbacks(progressLoop);
        // Swaps the listener only if no newer model has taken it, so that model keeps its events.
        if (player.listener == this) {
            player.listener = new PlayerListenerForwarder(player);
        }
    }

    /** The view's states, in the order its state observer switches on. */
    public enum PlaybackState {
        BLOCKED, PLAYING, BUFFERING, PAUSED, PAUSED_SEEK, COMPLETED, ERROR, VIDEO_IS_READY
    }

    /** The screen hosting the player: touches, fullscreen, minimizing and the start of playback. */
    public interface GestureListener {
        void onPlayerTouch(MotionEvent event);

        void onMinimizeRequested(boolean minimize);

        void onFullscreenClicked();

        /**
         * Called each time the state becomes PLAYING.
         */
        void onStartPlaying();
    }
}
