/*
 * Works like QueryCallable but for suggestions: call() looks the service up by id, creates an
 * extractor and returns its suggestion list. Any exception is passed to the caller.
 */
package app.player.util;

import core.util.CoreUtils;

import java.util.List;
import java.util.concurrent.Callable;

/** The service's search suggestions for a query. */
public final class SearchCallable implements Callable<List<String>> {
    public final int serviceId;
    public final String query;

    public SearchCallable(int serviceId, String query) {
        this.serviceId = serviceId;
        this.query = query;
    }

    @Override
    public List<String> call() throws Exception {
        return CoreUtils.getService(serviceId).createExtractor().getSuggestions(query);
    }
}
