/*
 * Tells which InfoItem field is filled: the heading text or the StreamInfo.
 */
package app.playback.info;

public enum InfoItemType {
    PERIOD_TITLE,
    INFO_ITEM
}
