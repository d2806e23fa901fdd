/*
 * Four media kinds a service can declare in its ServiceInfo.
 */
package app.player.service;

public enum MediaCategory {
    AUDIO,
    VIDEO,
    LIVE,
    COMMENTS;

    private MediaCategory() {
    }
}
