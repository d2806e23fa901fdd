/*
 * Holds one shared matcher for urls of video lists on the site.
 */
package app.player.service.platforms.youtube;

import app.player.service.matcher.UrlMatcher;

/** Urls of a list of videos on the site: a playlist or the trending list. */
public final class YoutubePlaylistUrls {
    public static final UrlMatcher PLAYLIST_MATCHER = new UrlMatcher("^https?://[^/]+/(playlist\\?(.*&)?list=[\\w-]+|feed/trending)");
}
