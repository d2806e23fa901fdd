/*
 * Base for a content service identified by an int id. It holds a ServiceInfo built from the name
 * and media categories, and it sorts a URL into a StreamType using fixed stream and playlist
 * matchers. It also chooses a content country from the current one and a supported set.
 */
package app.player.service;

import app.player.service.exceptions.ExtractionException;
import app.player.service.extractor.Extractor;
import app.player.service.localization.ContentCountry;
import app.player.service.matcher.UrlMatcher;
import app.player.service.platforms.youtube.YoutubePlaylistUrls;
import app.player.service.platforms.youtube.YoutubeService;
import app.player.service.platforms.youtube.YoutubeStreamUrls;
import core.util.CoreUtils;

import java.util.List;

public abstract class ServiceBase {
    public final int serviceId;
    public final ServiceInfo serviceInfo;

    public abstract Extractor createExtractor() throws ExtractionException;

    public ServiceBase(int i, final String name, final List<MediaCategory> mediaTypes) {
        this.serviceId = i;
        this.serviceInfo = new ServiceInfo(name, mediaTypes);
    }

    /**
     * Every subclass uses the same two matchers whatever its serviceId, and CHANNEL is never
     * returned.
     */
    public final StreamType resolveType(final String url) {
        final UrlMatcher matcher = YoutubeStreamUrls.STREAM_MATCHER;
        final UrlMatcher matcher2 = YoutubePlaylistUrls.PLAYLIST_MATCHER;
        // A matcher that is null or does not match moves on to the playlist check. A URL matching
        // both patterns is treated as STREAM because this check comes first.
        if (!(matcher == null || !matcher.matches(url))) {
            return StreamType.STREAM;
        }
        if (matcher2.matches(url)) {
            return StreamType.PLAYLIST;
        }
        return StreamType.NONE;
    }

    /**
     * Order of choice: the current country if the set contains it, then the first supported
     * country with the same code, then DEFAULT.
     */
    public ContentCountry getDefaultCategory() {
        final ContentCountry currentCountry = CoreUtils.getContentCountry();
        if (YoutubeService.SUPPORTED_COUNTRIES.contains(currentCountry)) {
            return currentCountry;
        }
        for (ContentCountry contentCountry : YoutubeService.SUPPORTED_COUNTRIES) {
            if (contentCountry.getCode().equals(currentCountry.getCode())) {
                return contentCountry;
            }
        }
        return ContentCountry.DEFAULT;
    }

    @Override
    public String toString() {
        // An id of 0 gives "0:" followed by the service name.
        return serviceId + ":" + serviceInfo.name;
    }
}
