/*
 * Receives the resolver's result as a plain Object and loads only when it is Boolean.TRUE; false,
 * null or any other value does nothing. Only index 0 of each array is read, so both arrays must
 * hold at least one element when true arrives.
 */
package app.player.service;

/** Once ServiceResolver has found the service and type of a url, loads it. */
public final class StreamResolveConsumer implements io.reactivex.functions.Consumer<Object> {
    public final StreamLoader streamLoader;
    public final StreamType[] types;
    public final ServiceBase[] services;
    public final String url;

    public StreamResolveConsumer(StreamLoader streamLoader, StreamType[] types, ServiceBase[] services, String url) {
        this.streamLoader = streamLoader;
        this.types = types;
        this.services = services;
        this.url = url;
    }

    @Override
    public void accept(Object found) {
        if (Boolean.TRUE.equals(found)) {
            streamLoader.load(types[0], services[0].serviceId, url);
        }
    }
}
