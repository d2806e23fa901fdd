/*
 * Wraps list urls and category ids into ListLink objects through one shared instance.
 */
package app.player.service.sites.main;

import app.player.service.link.ListLink;

/** Turns list urls and category ids into links. */
public class ListLinks {
    public static final ListLinks factory = new ListLinks();

    public ListLink fromUrl(String url) {
        return new ListLink(url);
    }

    /**
     * The id is wrapped as it stands, exactly as fromUrl wraps a url.
     */
    public ListLink getStream(String id) {
        return fromUrl(id);
    }
}
