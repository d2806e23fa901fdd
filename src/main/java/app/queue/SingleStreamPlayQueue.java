package app.queue;

import app.video.player.stream.StreamInfo;

import java.util.Collections;

/**
 * Queue holding exactly one item at index 0, built from either stream info type.
 */
public final class SingleStreamPlayQueue extends PlayQueue {
    public SingleStreamPlayQueue(StreamInfo info) {
        super(0, Collections.singletonList(new PlayQueueItem(info.getName(), info.getUrl(), info.getServiceId(), info.getDuration(),
                info.getThumbnailUrl(), info.getUploader(), info.getStreamType())));
    }

    public SingleStreamPlayQueue(app.video.player.service.info.StreamInfo info) {
        super(0, Collections.singletonList(new PlayQueueItem(info)));
    }
}
