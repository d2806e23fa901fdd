/*
 * Wraps a StreamInfo as a serializable queue entry. The URL is read through to the info each time,
 * and the resume position keeps its sentinel until a caller sets one.
 */
package app.queue;

import app.player.service.stream.StreamInfo;

import java.io.Serializable;

/** One stream of a play queue, with the position to resume it at (Long.MIN_VALUE: none). */
public class PlayQueueItem implements Serializable {
    public final StreamInfo info;
    private long recoveryPosition = Long.MIN_VALUE;
    private boolean autoQueued;

    public PlayQueueItem(StreamInfo info) {
        this.info = info;
    }

    public String getUrl() {
        return info.getUrl();
    }

    public boolean isAutoQueued() {
        return autoQueued;
    }

    public long getRecoveryPosition() {
        return recoveryPosition;
    }

    /**
     * The value is stored as given, with no range check, so passing Long.MIN_VALUE marks the item
     * as having no resume point again.
     */
    public void setRecoveryPosition(long recoveryPosition) {
        this.recoveryPosition = recoveryPosition;
    }
}
