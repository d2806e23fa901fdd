/*
 * Loads the full StreamInfo for a URL as a Callable, which makes it suitable for running off the
 * main thread. It looks up the service for sourceId, builds a link from the URL and its stream id,
 * and fetches the page. It then builds the StreamInfo and fills in its streams and details. If
 * that fails with an ExtractionException, it looks for an error reason in the fetched JSON and, if
 * one is found, reports the content as unavailable instead.
 */
package app.animation;

import core.util.CoreUtils;

import app.player.service.ServiceBase;
import app.player.service.exceptions.ContentUnavailableException;
import app.player.service.data.DataException;
import app.player.service.exceptions.ExtractionException;
import app.player.service.link.Link;
import app.player.service.link.LinkFactory;
import app.player.service.sites.main.ParseHelper;
import app.player.service.sites.main.SiteService;
import app.player.service.sites.main.StreamExtractor;
import app.player.service.sites.main.StreamLinks;
import app.player.service.stream.StreamInfo;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Load player StreamInfo.
 */
public final class PlayerInfoCallable implements Callable {

    public final int sourceId;
    public final String url;

    public PlayerInfoCallable(int sourceId, String url) {
        this.sourceId = sourceId;
        this.url = url;
    }

    @Override
    public final Object call() throws ExtractionException, IOException {
        // The service registered under sourceId must be a SiteService, or the cast below throws
        // ClassCastException.
        ServiceBase ExService = CoreUtils.getService(sourceId);

        final LinkFactory linkTypeDetector = StreamLinks.factory;
        final Link LinkId = linkTypeDetector
                .create(url, CoreUtils.getStreamId(url));
        SiteService extractor = (SiteService) ExService;

        StreamExtractor ReceiveInfo = new StreamExtractor(extractor, LinkId);
        // The fetch runs outside the try, so its network or extraction failures propagate as they
        // are, with no reason lookup.
        ReceiveInfo.fetchPage();

        try {
            StreamInfo streamInfo = StreamInfo.fromExtractor(ReceiveInfo);
            StreamInfo.fillStreams(streamInfo, ReceiveInfo);
            StreamInfo.fillDetails(streamInfo, ReceiveInfo);
            return streamInfo;
        } catch (ExtractionException se) {
            // It stays null unless the whole JSON path down to reason yields text.
            String errorReason = null;
            try {
                // Check if the video is unavailable and why
                String reason = ParseHelper.readText(ReceiveInfo.responseJson
                        .optJSONObject("playabilityStatus")
                        .optJSONObject("errorScreen")
                        .optJSONObject("playerErrorMessageRenderer")
                        .optJSONObject("reason"));

                errorReason = reason;
            } catch (DataException | NullPointerException ignored) {
            }

            if (errorReason != null) {
                // The readable reason replaces the extraction error, which tells callers why the
                // content is unavailable rather than that parsing failed.
                throw new ContentUnavailableException(errorReason);
            } else {
                throw se;
            }
        }
    }

}
