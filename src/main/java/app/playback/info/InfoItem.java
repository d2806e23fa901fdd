/*
 * Wraps either a heading text or a StreamInfo. Each constructor fills one of the two and fixes
 * type, so readers can tell which field is set.
 */
package app.playback.info;

import app.player.service.stream.StreamInfo;

public class InfoItem {
    public StreamInfo info;
    public String text;
    public final InfoItemType type;
    public InfoItem(String text) {
        this.text = text;
        this.type = InfoItemType.PERIOD_TITLE;
    }
    public InfoItem(StreamInfo info) {
        this.info = info;
        this.type = InfoItemType.INFO_ITEM;
    }
}
