/*
 * Holds one stream's page as JSON for its service. fetchPage must run first, because details and
 * the StreamInfo readers read responseJson, which stays null until then.
 */
package app.player.service.sites.main;

import org.json.JSONObject;

import app.player.service.exceptions.ExtractionException;
import app.player.service.link.Link;
import app.player.service.listing.ParsingException;
import app.player.service.platforms.youtube.YoutubeExtractor;

import java.io.IOException;

/** Reads the page of one stream of a service. */
public class StreamExtractor {
    public final SiteService service;
    public final Link link;
    /**
     * Read directly by StreamInfo for streamingData, captions and related, next to videoDetails.
     */
    public JSONObject responseJson;

    public StreamExtractor(SiteService service, Link link) {
        this.service = service;
        this.link = link;
    }

    public void fetchPage() throws IOException, ExtractionException {
        responseJson = YoutubeExtractor.fetchJson(link.url);
    }

    /** The stream's details; a page without them (an unplayable stream) fails. */
    public JSONObject details() throws ParsingException {
        JSONObject details = responseJson.optJSONObject("videoDetails");
        if (details == null) {
            throw new ParsingException("No details of " + link.url);
        }
        return details;
    }
}
