package app.player.service.platforms.youtube;

import app.player.service.matcher.UrlMatcher;

/** Urls of a playlist. */
public final class YoutubePlaylistUrls {
    public static final UrlMatcher PLAYLIST_MATCHER = new UrlMatcher("^https?://(www\\.|m\\.)?youtube\\.com/playlist\\?(.*&)?list=[\\w-]+");
}
