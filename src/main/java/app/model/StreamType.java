/*
 * Lists the six kinds a stored stream can have, from NONE to FILE.
 */
package app.model;

/** Kind of a stored stream; its name is the text kept in streams.stream_type. */
public enum StreamType {
    NONE, VIDEO_STREAM, AUDIO_STREAM, LIVE_STREAM, AUDIO_LIVE_STREAM, FILE
}
