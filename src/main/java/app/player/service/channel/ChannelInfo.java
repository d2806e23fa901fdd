/*
 * Adds the channel's list of items to the base info. The list is stored as given, not copied, so
 * later changes to it show through getRelatedItems.
 */
package app.player.service.channel;

import app.player.service.InfoBase;
import app.player.service.InfoItem;

import java.util.List;

/** An uploader's channel and its streams. */
public class ChannelInfo extends InfoBase {
    public final List<InfoItem> relatedItems;

    public ChannelInfo(int serviceId, String url, String name, List<InfoItem> relatedItems) {
        super(serviceId, url, name);
        this.relatedItems = relatedItems;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }
}
