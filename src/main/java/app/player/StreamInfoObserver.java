/*
 * Reacts to each new StreamInfo by setting up playback on the shared MediaInfoHolder. A null value
 * blocks the player. Otherwise it builds a single-stream queue and either resumes the same stream
 * at its recovery position, or creates or restarts the player with repeat mode, pitch and
 * skip-silence carried over, then attaches a new event stream and queue subscription.
 * handlingStreamInfo is set true on entry and cleared only at the end of the full setup path.
 */
package app.player;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import app.log.Logger;
import app.player.service.stream.StreamInfo;
import app.player.subscription.QueueSubscription;
import app.queue.PlayQueue;
import app.queue.SingleStreamPlayQueue;
import app.queue.action.InitAction;

import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public final class StreamInfoObserver implements Observer<Object> {
    public final MediaInfoHolder player;

    public StreamInfoObserver(MediaInfoHolder player) {
        this.player = player;
    }

    @Override
    public final void onChanged(Object obj) {
        MediaInfoHolder player = this.player;
        StreamInfo streamInfo = (StreamInfo) obj;
        Logger.info("MediaInfoHolder", "StreamInfo handled..");
        player.handlingStreamInfo = true;
        if (streamInfo == null) {
            player.setState(MediaInfoHolder.PlayerState.STATE_BLOCKED);
        } else {
            PlayQueue queue = new SingleStreamPlayQueue(streamInfo);
            SimpleExoPlayer exoPlayer = player.exoPlayer;
            // Settings are read from the old player before it is reused or replaced; with no
            // player, repeat mode falls back to 0, pitch to the default parameters and
            // skip-silence to false.
            int repeatMode = exoPlayer == null ? 0 : exoPlayer.getRepeatMode();
            SimpleExoPlayer pitchPlayer = player.exoPlayer;
            PlaybackParameters playbackParameters;
            if (pitchPlayer == null || (playbackParameters = pitchPlayer.getPlaybackParameters()) == null) {
                playbackParameters = PlaybackParameters.DEFAULT;
            }
            float pitch = playbackParameters.pitch;
            SimpleExoPlayer silencePlayer = player.exoPlayer;
            boolean skipSilence = silencePlayer != null && silencePlayer.getSkipSilenceEnabled();

            // Same single stream with a known position: just resume it
            if (player.exoPlayer != null && queue.size() == 1) {
                PlayQueue current = player.playQueue;
                // Resuming needs a current queue entry with the same URL and a recovery position
                // other than Long.MIN_VALUE.
                if (current != null && current.getCurrent() != null
                        && queue.getCurrent().getUrl().equals(player.playQueue.getCurrent().getUrl())
                        && queue.getCurrent().getRecoveryPosition() != Long.MIN_VALUE) {
                    Logger.info("MediaInfoHolder", "starting exoplayer.. 776");
                    player.exoPlayer.setPlayWhenReady(true);
                    // Seeks to the old queue's index, then returns early, so the old queue and
                    // subscription stay in place.
                    player.exoPlayer.seekTo(player.playQueue.getIndex(), queue.getCurrent().getRecoveryPosition());
                    return;
                }
            }

            // Either create the player, or restart the existing one; it plays at once only when
            // the autoplay setting is on, else it waits for play.
            boolean autoPlay = PreferenceManager.getDefaultSharedPreferences(player.context).getBoolean("prefs_auto_play_tag", true);
            if (player.exoPlayer == null) {
                player.initPlayer(autoPlay);
            } else {
                Logger.info("MediaInfoHolder", "starting exoplayer.. 797");
                player.exoPlayer.setPlayWhenReady(autoPlay);
            }
            SimpleExoPlayer currentPlayer = player.exoPlayer;
            if (currentPlayer != null) {
                currentPlayer.setRepeatMode(repeatMode);
            }
            // Speed is reset to 1.0 while the previous pitch is kept.
            player.exoPlayer.setPlaybackParameters(new PlaybackParameters(1.0F, pitch));
            player.exoPlayer.setSkipSilenceEnabled(skipSilence);
            // The new queue is stored before its event stream and subscription are built, so
            // QueueSubscription is given this queue.
            player.playQueue = queue;

            // Queue events: buffered subject observed on the main thread, starting with an init event
            PublishSubject subject = queue.eventSubject = PublishSubject.create();
            InitAction initAction = new InitAction();
            // startWith makes InitAction the first event subscribers see, and BUFFER holds
            // published events rather than dropping them while the main thread catches up.
            queue.eventFlowable = subject.toFlowable(BackpressureStrategy.BUFFER).observeOn(AndroidSchedulers.mainThread()).startWith(initAction);

            QueueSubscription subscription = player.queueSubscription;
            if (subscription != null) {
                // The old subscription is cancelled before the new one replaces it, so only one
                // subscription follows the player.
                subscription.cancel();
            }
            player.queueSubscription = new QueueSubscription(player, player.playQueue);
            player.handlingStreamInfo = false;
        }
    }
}
