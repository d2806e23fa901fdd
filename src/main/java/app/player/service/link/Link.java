/*
 * Pairs a stream's url with its id; both are fixed at construction and stored as given.
 */
package app.player.service.link;

/** The address of one stream of the video service, with the stream's id. */
public class Link {
    public final String url;
    public final String id;

    public Link(String url, String id) {
        this.url = url;
        this.id = id;
    }
}
