/*
 * Adds the item's InfoType to the base fields; getTitle returns the same name as getName.
 */
package app.player.service;

/** A row of a result list (trending, search, related items, history). */
public class InfoItem extends InfoBase {
    public final InfoType infoType;

    public InfoItem(InfoType infoType, int serviceId, String url, String name) {
        super(serviceId, url, name);
        this.infoType = infoType;
    }

    public String getTitle() {
        return name;
    }
}
