/*
 * Holds one list url, fixed at construction; unlike Link it carries no id.
 */
package app.player.service.link;

/** The address of a list of the video service. */
public class ListLink {
    public final String url;

    public ListLink(String url) {
        this.url = url;
    }
}
