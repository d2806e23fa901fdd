package app.player.service.platforms.youtube;

import app.player.service.MediaCategory;
import app.player.service.exceptions.ExtractionException;
import app.player.service.extractor.Extractor;
import app.player.service.localization.ContentCountry;
import app.player.service.sites.main.SiteService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The video site. Its extractor (the site's reader) is not in this tree yet, so every read fails. */
public class YoutubeService extends SiteService {
    public static final List<ContentCountry> SUPPORTED_COUNTRIES = Collections.singletonList(ContentCountry.DEFAULT);

    public YoutubeService(int id) {
        super(id, "YouTube", Arrays.asList(MediaCategory.AUDIO, MediaCategory.VIDEO, MediaCategory.LIVE, MediaCategory.COMMENTS));
    }

    @Override
    public Extractor createExtractor() throws ExtractionException {
        throw new ExtractionException("The video site's extractor is not available");
    }
}
