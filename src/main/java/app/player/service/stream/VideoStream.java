/*
 * Holds one playable form of a stream, made from a format entry of the page; resolution is the
 * label matched against the preferred resolution and shown in the quality list.
 */
package app.player.service.stream;

/** One playable form of a stream: its address, resolution label and media type. */
public class VideoStream {
    public final String url;
    public final String resolution;
    public final String format;

    public VideoStream(String url, String resolution, String format) {
        this.url = url;
        this.resolution = resolution;
        this.format = format;
    }
}
