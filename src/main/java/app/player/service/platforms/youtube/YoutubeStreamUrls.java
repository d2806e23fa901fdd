package app.player.service.platforms.youtube;

import app.player.service.matcher.UrlMatcher;

/** Urls of one video. */
public final class YoutubeStreamUrls {
    public static final UrlMatcher STREAM_MATCHER = new UrlMatcher("^https?://(www\\.|m\\.)?(youtube\\.com/(watch\\?(.*&)?v=|shorts/|embed/)|youtu\\.be/)[\\w-]+");
}
