/*
 * Describes the video site as a service offering audio, video, live and comment media. It builds
 * its extractor from the site address held in a system property. The address is read again on
 * every createExtractor call, so a changed property applies to the next extractor made.
 */
package app.player.service.platforms.youtube;

import app.player.service.MediaCategory;
import app.player.service.exceptions.ExtractionException;
import app.player.service.extractor.Extractor;
import app.player.service.localization.ContentCountry;
import app.player.service.sites.main.SiteService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The video site, at the address of the setting jallalor.video_site (a Java system property). */
public class YoutubeService extends SiteService {
    /**
     * Only the default country is listed.
     */
    public static final List<ContentCountry> SUPPORTED_COUNTRIES = Collections.singletonList(ContentCountry.DEFAULT);

    public YoutubeService(int id) {
        super(id, "YouTube", Arrays.asList(MediaCategory.AUDIO, MediaCategory.VIDEO, MediaCategory.LIVE, MediaCategory.COMMENTS));
    }

    /** The site's address (scheme, host and port), or null when no site is set. */
    public static String siteUrl() {
        return System.getProperty("jallalor.video_site");
    }

    @Override
    public Extractor createExtractor() throws ExtractionException {
        String site = siteUrl();
        // An empty address counts as unset, the same as a missing property, and fails before any
        // extractor is made.
        if (site == null || site.isEmpty()) {
            throw new ExtractionException("No video site is set (jallalor.video_site)");
        }
        return new YoutubeExtractor(this, site);
    }
}
