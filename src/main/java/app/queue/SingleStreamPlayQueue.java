package app.queue;

import app.player.service.stream.StreamInfo;

import java.util.Collections;

/**
 * Queue holding exactly one item at index 0, built from a stream's info.
 */
public final class SingleStreamPlayQueue extends PlayQueue {
    public SingleStreamPlayQueue(StreamInfo info) {
        super(0, Collections.singletonList(new PlayQueueItem(info)));
    }
}
