/*
 * Subclasses implement the four abstract readers. Each can fail with IOException for network
 * trouble or with ExtractionException for content it cannot use. The base class only holds the
 * category map and the default category's id, which subclasses fill in their constructors.
 */
package app.player.service.extractor;

import app.player.service.InfoBase;
import app.player.service.ListResult;
import app.player.service.Page;
import app.player.service.StreamType;
import app.player.service.exceptions.ExtractionException;
import app.player.service.sites.main.ListLinks;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads a video service: the info behind a url, list pages, search results and suggestions. */
public abstract class Extractor {
    /** Id of the category (kiosk) shown first, such as trending. */
    public String defaultCategory;
    /**
     * Keyed by category id; the site extractor stores its default category under the same key it
     * puts in defaultCategory.
     */
    public final Map<String, Category> categories = new HashMap<>();

    /** A category of the service and the links to its lists. */
    public static class Category {
        public final ListLinks linkHandler;

        public Category(ListLinks linkHandler) {
            this.linkHandler = linkHandler;
        }
    }

    public abstract InfoBase getInfo(StreamType type, String url) throws ExtractionException, IOException;

    public abstract ListResult getPage(String url, Page page) throws ExtractionException, IOException;

    public abstract ListResult search(String query, List<String> filters, String sort, Page page) throws ExtractionException, IOException;

    public abstract List<String> getSuggestions(String query) throws ExtractionException, IOException;
}
