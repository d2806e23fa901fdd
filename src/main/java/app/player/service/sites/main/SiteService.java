/*
 * Serves as the base for services read from a web site; it adds nothing to ServiceBase and only
 * forwards the id, name and media types.
 */
package app.player.service.sites.main;

import app.player.service.MediaCategory;
import app.player.service.ServiceBase;

import java.util.List;

/** A video service read from its web site. */
public abstract class SiteService extends ServiceBase {
    public SiteService(int id, String name, List<MediaCategory> mediaTypes) {
        super(id, name, mediaTypes);
    }
}
