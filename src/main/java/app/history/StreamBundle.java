/*
 * Pairs a stream's info with its list of info items in two public final fields set once.
 */
package app.history;

import app.player.service.InfoItem;
import app.player.service.stream.StreamInfo;

import java.util.List;

public class StreamBundle {

    public final StreamInfo info;
    public final List<InfoItem> segments;

    public StreamBundle(StreamInfo info, List<InfoItem> segments) {
        this.info = info;
        this.segments = segments;
    }

}
