/*
 * create only wraps its two arguments in a new Link, without checking them.
 */
package app.player.service.link;

/** Makes the links of streams. */
public class LinkFactory {
    public Link create(String url, String id) {
        return new Link(url, id);
    }
}
