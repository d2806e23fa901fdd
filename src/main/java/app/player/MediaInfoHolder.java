/*
 * The constructor only wires the currentItem observer, so initPlayer must run before the playback
 * methods. seekTo and syncToLive use exoPlayer without a null check, while playPause, savePosition
 * and getRendererIndex guard against null. ExoPlayer events arrive through the listener methods
 * and become PlayerState values via setState, which stores each value and then forwards it.
 * Control intents reach controlReceiver once initPlayer has registered it.
 */
package app.player;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.data.PlayerStore;
import app.player.service.InfoItem;
import app.player.service.stream.VideoStream;
import app.player.subscription.QueueSubscription;
import app.queue.PlayQueue;
import app.queue.action.QueueAction;

import java.util.List;

/**
 * The player: ExoPlayer with its track selector, the queue it plays (a new single-stream queue for
 * each current stream, StreamInfoObserver) and the state published in PlayerStore.mediaInfo for the
 * media service, its notification and the player view. One per process (MediaProvider).
 */
public class MediaInfoHolder implements Player.EventListener {
    public static final float[] PLAYBACK_SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
    public static MediaInfoHolder instance;

    public final Context context;
    public final PlayerStore store;
    public final PlayQueueController controller;
    public final MutableLiveData<Bitmap> artwork = new MutableLiveData<>();
    /**
     * Created by the field initializers before the constructor body runs, but registered only in
     * initPlayer.
     */
    public final MediaControlReceiver controlReceiver = new MediaControlReceiver(this);

    public SimpleExoPlayer exoPlayer;
    public DefaultTrackSelector trackSelector;
    public PlayQueue playQueue;
    public QueueSubscription queueSubscription;
    public boolean handlingStreamInfo;
    public boolean wasPlaying;
    /** The streams of the current item, their chosen index and the resolution the user picked. */
    public List<VideoStream> videoStreams;
    public int selectedQualityIndex;
    public String preferredResolution;
    /**
     * The default forwarder. Replacing it redirects every state, error and loading event this
     * class sends.
     */
    public PlayerListener listener = new PlayerListenerForwarder(this);

    public MediaInfoHolder(Application application, PlayerStore store, PlayQueueController controller) {
        this.context = application;
        this.store = store;
        this.controller = controller;
        // observeForever has no lifecycle owner, so the observer stays registered until something
        // removes it.
        store.currentItem.observeForever(new StreamInfoObserver(this));
    }

    public void initPlayer(boolean playWhenReady) {
        trackSelector = new DefaultTrackSelector(context);
        exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        exoPlayer.addListener(this);
        exoPlayer.setPlayWhenReady(playWhenReady);
        // Listens for audio becoming noisy, such as headphones being unplugged, plus the player's
        // own control actions under one action prefix.
        IntentFilter filter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
        for (String action : new String[]{"PLAY_PAUSE", "ACTION_FAST_FORWARD", "ACTION_FAST_REWIND", "ACTION_PLAY_NEXT",
                "ACTION_PLAY_PREVIOUS", "CLOSE", "action_show_and_finish"}) {
            filter.addAction("com.ralverex.jallalor.player." + action);
        }
        context.registerReceiver(controlReceiver, filter);
    }

    public boolean isPlaying() {
        // Reads the published state rather than ExoPlayer, so it only reports playing once
        // onIsPlayingChanged has stored STATE_PLAYING.
        return store.mediaInfo.getValue() == PlayerState.STATE_PLAYING;
    }

    public void setState(PlayerState state) {
        // LiveData.setValue must run on the main thread. The listener hears each change after the
        // store does.
        store.mediaInfo.setValue(state);
        listener.onStateChanged(state);
    }

    public void playPause() {
        if (exoPlayer != null) {
            // After the end, it rewinds to 0 and plays instead of toggling. In any other state it
            // flips playWhenReady.
            if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
                exoPlayer.seekTo(0);
                exoPlayer.setPlayWhenReady(true);
            } else {
                exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
            }
        }
    }

    public long getSeekIncrement() {
        // Ten seconds, in the milliseconds that ExoPlayer positions use.
        return 10_000;
    }

    public void seekTo(long position) {
        // Negative targets clamp to 0: a rewind from 4000 by 10000 asks for -6000 and seeks to 0.
        exoPlayer.seekTo(Math.max(0, position));
    }

    /** The queue controller's next item, kept in its queue (autoplay). */
    public void playNext() {
        InfoItem next = controller.getNextStream();
        if (next != null) {
            controller.playStream(next, true);
        }
    }

    /** The stream played before this one (popped from the controller's history when it loads). */
    public void playPrevious() {
        // An empty history makes this a no-op.
        if (!controller.history.isEmpty()) {
            controller.playStream(controller.history.peek().info, true);
        }
    }

    public void syncToLive() {
        exoPlayer.seekToDefaultPosition();
    }

    /** Keeps the position in the queue's current item, where a rebuilt session resumes. */
    public void savePosition() {
        if (playQueue != null && exoPlayer != null) {
            // Stores the position under the queue's current index, so it must run before the index
            // moves, as it does in onPlayerError.
            playQueue.setPlaybackPosition(playQueue.getIndex(), exoPlayer.getCurrentPosition());
        }
    }

    /** The index of the first renderer of a track type (C.TRACK_TYPE_*), or -1. */
    public int getRendererIndex(int trackType) {
        // The null check sits in the loop condition, so with no player the loop never runs and -1
        // is returned.
        for (int i = 0; exoPlayer != null && i < exoPlayer.getRendererCount(); i++) {
            if (exoPlayer.getRendererType(i) == trackType) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // isPlaying also turns false during buffering and at the end. Only STATE_READY counts as
        // paused here; the other cases are left to onPlaybackStateChanged.
        if (isPlaying) {
            setState(PlayerState.STATE_PLAYING);
        } else if (exoPlayer.getPlaybackState() == Player.STATE_READY) {
            setState(PlayerState.STATE_PAUSED);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Buffering maps directly. The ended state publishes paused first and then tells the
        // listener the item completed.
        if (state == Player.STATE_BUFFERING) {
            setState(PlayerState.STATE_BUFFERING);
        } else if (state == Player.STATE_ENDED) {
            setState(PlayerState.STATE_PAUSED);
            listener.onCompleted();
        } else if (state == Player.STATE_READY && !exoPlayer.getPlayWhenReady()) {
            // paused before it started playing: isPlaying never rose, so it does not fall either
            setState(PlayerState.STATE_PAUSED);
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        listener.onLoadingChanged(isLoading);
    }

    /** A stream that fails is skipped: the queue moves on (an error action) and plays what follows. */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // TYPE_SOURCE marks a failure while loading the media. Every other type is reported as
        // RENDERER.
        listener.onError(error, error.type == ExoPlaybackException.TYPE_SOURCE ? PlayerError.SOURCE : PlayerError.RENDERER);
        // Runs before advance changes the index, so the failed item's position is stored against
        // that item.
        savePosition();
        if (playQueue != null) {
            playQueue.advance(true);
        }
    }

    /**
     * STATE_BLOCKED and STATE_CLOSED are never set inside this class.
     */
    public enum PlayerState {
        STATE_BUFFERING, STATE_PLAYING, STATE_PAUSED, STATE_BLOCKED, STATE_CLOSED
    }

    public enum PlayerError {
        SOURCE, RENDERER
    }

    /** What the player view's model hears from the player. */
    public interface PlayerListener {
        void onProgress(int positionPercent, int position, int duration);

        void onStateChanged(PlayerState state);

        void onError(Exception e, PlayerError error);

        void onCompleted();

        void onQueueUpdated(QueueAction event);

        void onPitchChanged(float pitch);

        void onLoadingChanged(boolean loading);
    }
}
