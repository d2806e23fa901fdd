/*
 * Stores serviceId, url and name once, in final fields. Subclasses pass these three up through the
 * constructor and add what their kind of info carries.
 */
package app.player.service;

/** What the video service tells about one url: a stream, a playlist or a channel. */
public abstract class InfoBase {
    public final int serviceId;
    public final String url;
    public final String name;

    public InfoBase(int serviceId, String url, String name) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
