/*
 * Loads one page of list items for a URL as a Callable. It resolves the service for sourceId and
 * turns the URL into a list link through the ListLinks factory. A ListPageExtractor built from the
 * two then fetches the page described by options, and that page is returned.
 */
package app.animation;

import core.util.CoreUtils;

import app.player.service.Page;
import app.player.service.ServiceBase;
import app.player.service.exceptions.ExtractionException;
import app.player.service.link.ListLink;
import app.player.service.sites.main.ListLinks;
import app.player.service.sites.main.ListPageExtractor;
import app.player.service.sites.main.SiteService;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Loads one page for a URL.
 */
public final class StreamLoadCallable implements Callable {

    public final int sourceId;
    public final String url;
    public final Page options;

    public StreamLoadCallable(int sourceId, String url, Page options) {
        this.sourceId = sourceId;
        this.url = url;
        this.options = options;
    }

    @Override
    public final Object call() throws ExtractionException, IOException {
        ServiceBase ExService = CoreUtils.getService(sourceId);

        // The link is built from the URL alone; sourceId plays no part in resolving it.
        ListLink resolver = ListLinks.factory.fromUrl(url);

        // The service for sourceId must be a SiteService, or the cast throws ClassCastException.
        SiteService extractor = (SiteService) ExService;

        ListPageExtractor InfoInit = new ListPageExtractor(extractor, resolver);
        // options names the page to load and is passed through unchanged.
        return InfoInit.getPage(options);
    }

}
