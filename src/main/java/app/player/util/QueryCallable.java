/*
 * Wraps one search request as a Callable so it can run on a worker thread. The fields hold the
 * query, filters, sort and page, fixed at construction, and call() passes them unchanged to the
 * service's extractor.
 */
package app.player.util;

import app.player.service.ListResult;
import app.player.service.Page;

import core.util.CoreUtils;

import java.util.List;
import java.util.concurrent.Callable;

/** One page of the service's search results for a query. */
public final class QueryCallable implements Callable<ListResult> {
    public final int serviceId;
    public final String query;
    public final List<String> filters;
    public final String sort;
    public final Page page;

    public QueryCallable(int serviceId, String query, List<String> filters, String sort, Page page) {
        this.serviceId = serviceId;
        this.query = query;
        this.filters = filters;
        this.sort = sort;
        this.page = page;
    }

    @Override
    public ListResult call() throws Exception {
        // A fresh extractor is created on every call, and any exception from the service lookup or
        // the search reaches whoever runs the callable.
        return CoreUtils.getService(serviceId).createExtractor().search(query, filters, sort, page);
    }
}
