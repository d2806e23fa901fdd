/*
 * Ties a play queue to the player. The constructor subscribes to the queue's event stream at once,
 * onAction handles each event, and cancel disposes the subscription. Loading builds one merged
 * ExoPlayer source from the chosen stream and each caption, then prepares it. It writes the
 * player's videoStreams and selectedQualityIndex before the listener hears of the event, so the
 * listener reads the new values.
 */
package app.player.subscription;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;

import app.player.service.stream.StreamInfo;
import app.player.MediaInfoHolder;
import app.queue.PlayQueue;
import app.queue.PlayQueueItem;
import app.queue.action.QueueAction;
import app.queue.action.QueueActionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Plays what a queue selects: on its first event, a selection and an error (the queue moved on) it
 * hands ExoPlayer the current item (the stream of the chosen resolution with its captions), from
 * the item's recovery position when one is kept. Every event also reaches the player's listener.
 */
public class QueueSubscription {
    public final MediaInfoHolder player;
    public final PlayQueue queue;
    /**
     * Disposed only through cancel; until then the queue keeps calling onAction.
     */
    public final Disposable disposable;

    public QueueSubscription(MediaInfoHolder player, PlayQueue queue) {
        this.player = player;
        this.queue = queue;
        this.disposable = queue.eventFlowable.subscribe(this::onAction);
    }

    public void onAction(QueueAction action) {
        QueueActionType type = action.getType();
        if (type == QueueActionType.INIT || type == QueueActionType.SELECT || type == QueueActionType.ERROR) {
            load(queue.getCurrent());
        }
        // All other event types reach the listener without reloading playback.
        player.listener.onQueueUpdated(action);
    }

    public void load(PlayQueueItem item) {
        if (item == null) {
            // An empty queue position blocks the player instead of loading anything.
            player.setState(MediaInfoHolder.PlayerState.STATE_BLOCKED);
            return;
        }
        StreamInfo info = item.info;
        player.videoStreams = info.videoStreams;
        // Index 0 is the fallback, and the loop keeps the last stream whose label equals the
        // preferred resolution. With labels 360p, 720p, 720p and 720p preferred, the index ends at
        // 2. The stream list must not be empty, since the chosen index is read below.
        player.selectedQualityIndex = 0;
        for (int i = 0; i < info.videoStreams.size(); i++) {
            if (info.videoStreams.get(i).resolution.equals(player.preferredResolution)) {
                player.selectedQualityIndex = i;
            }
        }
        DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(player.context);
        List<MediaSource> sources = new ArrayList<>();
        sources.add(new ProgressiveMediaSource.Factory(dataSource)
                .createMediaSource(MediaItem.fromUri(info.videoStreams.get(player.selectedQualityIndex).url)));
        // Each caption becomes a side source read as WebVTT in its language; C.TIME_UNSET leaves
        // its duration unknown.
        for (Map.Entry<String, String> caption : info.subtitles.entrySet()) {
            MediaItem.Subtitle subtitle = new MediaItem.Subtitle(Uri.parse(caption.getValue()), MimeTypes.TEXT_VTT, caption.getKey());
            sources.add(new SingleSampleMediaSource.Factory(dataSource).createMediaSource(subtitle, C.TIME_UNSET));
        }
        // Long.MIN_VALUE means no position is kept, so playback starts at 0.
        long position = item.getRecoveryPosition() == Long.MIN_VALUE ? 0 : item.getRecoveryPosition();
        // Merging plays the video and all captions together as one source; prepare is what makes
        // ExoPlayer start loading it.
        player.exoPlayer.setMediaSource(new MergingMediaSource(sources.toArray(new MediaSource[0])), position);
        player.exoPlayer.prepare();
    }

    public void cancel() {
        disposable.dispose();
    }
}
