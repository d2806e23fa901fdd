/*
 * Holds one shared LinkFactory for stream links.
 */
package app.player.service.sites.main;

import app.player.service.link.LinkFactory;

/** The link factory of streams. */
public final class StreamLinks {
    public static final LinkFactory factory = new LinkFactory();
}
