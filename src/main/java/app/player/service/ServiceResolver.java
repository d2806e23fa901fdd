/*
 * Finds the first registered service that recognizes the url. It writes the service and type into
 * index 0 of the caller's two arrays and returns Boolean.TRUE, or throws ExtractionException when
 * no service matches. Both arrays need at least one slot.
 */
package app.player.service;

import app.player.service.exceptions.ExtractionException;

import java.util.concurrent.Callable;

public final class ServiceResolver implements Callable {
    public final ServiceBase[] serviceHolder;
    public final String url;
    public final StreamType[] typeHolder;

    public ServiceResolver(ServiceBase[] services, String url, StreamType[] types) {
        this.serviceHolder = services;
        this.url = url;
        this.typeHolder = types;
    }

    @Override
    public final Object call() throws ExtractionException {
        ServiceBase[] services = this.serviceHolder;
        StreamType[] types = this.typeHolder;
        for (ServiceBase service : ServiceRegistry.SERVICES) {
            // resolveType runs a second time on the line below, so the stored type is whatever
            // that second call returns.
            if (service.resolveType(url) != StreamType.NONE) {
                services[0] = service;
                types[0] = services[0].resolveType(url);
                return Boolean.valueOf(types[0] != StreamType.NONE);
            }
        }
        throw new ExtractionException("No service can handle the url = \"" + url + "\"");
    }
}
