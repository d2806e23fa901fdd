/*
 * Extends the base list item with a subtitle and a stream count, both fixed at construction. The
 * info type, service id, url and name go to InfoItem unchanged.
 */
package app.media.player.network.items;

import app.player.service.InfoItem;
import app.player.service.InfoType;

/** A list row for a playlist or channel: its title, subtitle and number of streams. */
public class SuggestionItem extends InfoItem {
    public final String subtitle;
    public final long itemCount;

    public SuggestionItem(InfoType infoType, int serviceId, String url, String name, String subtitle, long itemCount) {
        super(infoType, serviceId, url, name);
        this.subtitle = subtitle;
        this.itemCount = itemCount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getItemCount() {
        return itemCount;
    }
}
