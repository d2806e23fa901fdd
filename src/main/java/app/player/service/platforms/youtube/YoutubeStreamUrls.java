package app.player.service.platforms.youtube;

import app.player.service.matcher.UrlMatcher;

/** Urls of one video on the site. */
public final class YoutubeStreamUrls {
    public static final UrlMatcher STREAM_MATCHER = new UrlMatcher("^https?://[^/]+/watch\\?(.*&)?v=[\\w-]+");
}
