/*
 * Three kinds of list entry, matching the stream, playlist and channel infos.
 */
package app.player.service;

/** What an item of a list stands for. */
public enum InfoType {
    STREAM, PLAYLIST, CHANNEL
}
