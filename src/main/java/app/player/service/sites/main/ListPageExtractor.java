/*
 * Reads the pages of one list by asking the service for a new extractor on each request and
 * passing it the list's url and the wanted page.
 */
package app.player.service.sites.main;

import app.player.service.ListResult;
import app.player.service.Page;
import app.player.service.exceptions.ExtractionException;
import app.player.service.link.ListLink;

import java.io.IOException;

/** Reads the pages of one list of a service. */
public class ListPageExtractor {
    public final SiteService service;
    public final ListLink link;

    public ListPageExtractor(SiteService service, ListLink link) {
        this.service = service;
        this.link = link;
    }

    /**
     * Fails with ExtractionException when the service cannot make an extractor, as when no site
     * address is set.
     */
    public ListResult getPage(Page page) throws ExtractionException, IOException {
        return service.createExtractor().getPage(link.url, page);
    }
}
