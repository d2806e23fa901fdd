/*
 * Carries one page of a stream list: the items read so far and the page that follows.
 */
package app.player.service.playlist;

import app.player.service.InfoBase;
import app.player.service.InfoItem;
import app.player.service.Page;

import java.util.List;

/** A list of streams, one page at a time. */
public class PlaylistInfo extends InfoBase {
    public final List<InfoItem> relatedItems;
    /**
     * Both fields are set once in the constructor, and the list is kept as given, not copied.
     */
    public final Page nextPage;

    public PlaylistInfo(int serviceId, String url, String name, List<InfoItem> relatedItems, Page nextPage) {
        super(serviceId, url, name);
        this.relatedItems = relatedItems;
        this.nextPage = nextPage;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    public Page getNextPage() {
        return nextPage;
    }
}
