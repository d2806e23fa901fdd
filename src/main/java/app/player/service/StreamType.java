/*
 * Kinds of URL that ServiceBase.resolveType can report.
 */
package app.player.service;

public enum StreamType {
    NONE,
    STREAM,
    CHANNEL,
    PLAYLIST;

    private StreamType() {
    }
}
