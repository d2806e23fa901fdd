/*
 * getInfo hands streams to PlayerInfoCallable and reads everything else as a list page through
 * fetchJson and readPage, the same path getPage and search take. fetch is the only network step.
 * It adds the cookies from PlayerConfig.instance, runs the request synchronously and turns a reply
 * without success status into ExtractionException; JSON that will not parse becomes
 * ParsingException. readItem and the fetch helpers are static and need only PlayerConfig.instance,
 * not an extractor instance.
 */
package app.player.service.platforms.youtube;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.animation.PlayerInfoCallable;
import app.media.player.network.date.UploadDate;
import app.player.PlayerConfig;
import app.player.service.InfoBase;
import app.player.service.InfoItem;
import app.player.service.ListResult;
import app.player.service.Page;
import app.player.service.StreamType;
import app.player.service.exceptions.ExtractionException;
import app.player.service.extractor.Extractor;
import app.player.service.listing.ParsingException;
import app.player.service.playlist.PlaylistInfo;
import app.player.service.stream.StreamInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the video site at the address of the setting (YoutubeService.siteUrl): its trending list
 * (the default category), list pages, search results and suggestions, and streams through
 * PlayerInfoCallable. Pages are JSON, fetched with the player's HTTP client and cookies.
 */
public class YoutubeExtractor extends Extractor {
    public final YoutubeService service;
    public final String site;

    public YoutubeExtractor(YoutubeService service, String site) {
        this.service = service;
        this.site = site;
        // The category's id is its list's address, which its link handler hands back as is.
        defaultCategory = site + "/feed/trending";
        categories.put(defaultCategory, new Category(app.player.service.sites.main.ListLinks.factory));
    }

    @Override
    public InfoBase getInfo(StreamType type, String url) throws ExtractionException, IOException {
        // Streams skip the JSON path entirely. The result of call() is cast to InfoBase, so any
        // other type fails with ClassCastException.
        if (type == StreamType.STREAM) {
            return (InfoBase) new PlayerInfoCallable(service.serviceId, url).call();
        }
        // Any type other than STREAM or PLAYLIST is refused before a request is made.
        if (type != StreamType.PLAYLIST) {
            throw new ExtractionException("Not a stream or a list: " + url);
        }
        JSONObject list = fetchJson(url);
        ListResult page = readPage(list);
        // The playlist title comes from the "title" key, which optString turns into an empty
        // string when missing. The first page's items and next page are stored with it.
        return new PlaylistInfo(service.serviceId, url, list.optString("title"), page.items, page.nextPage);
    }

    @Override
    public ListResult getPage(String url, Page page) throws ExtractionException, IOException {
        // A given page takes precedence over url; with no page, url itself is fetched as the first
        // page.
        return readPage(fetchJson(page != null ? page.url : url));
    }

    @Override
    public ListResult search(String query, List<String> filters, String sort, Page page) throws ExtractionException, IOException {
        // The query is form-encoded as UTF-8, so "a b" is sent as "a+b".
        return getPage(site + "/results?search_query=" + URLEncoder.encode(query, StandardCharsets.UTF_8.name()), page);
    }

    @Override
    public List<String> getSuggestions(String query) throws ExtractionException, IOException {
        try {
            // Each array entry becomes one suggestion, in order. A reply that is not a JSON array
            // raises JSONException, which is rethrown as ParsingException.
            JSONArray words = new JSONArray(fetch(site + "/complete/search?q=" + URLEncoder.encode(query, StandardCharsets.UTF_8.name())));
            List<String> suggestions = new ArrayList<>();
            for (int i = 0; i < words.length(); i++) {
                suggestions.add(words.getString(i));
            }
            return suggestions;
        } catch (JSONException e) {
            throw new ParsingException("Bad suggestions: " + e.getMessage());
        }
    }

    public ListResult readPage(JSONObject list) throws ParsingException {
        // A page without an "items" array is rejected outright, while an empty array gives an
        // empty list.
        JSONArray items = list.optJSONArray("items");
        if (items == null) {
            throw new ParsingException("Not a list page");
        }
        List<InfoItem> streams = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // A non-object entry gives null from optJSONObject, and readItem then throws
            // NullPointerException on it.
            streams.add(readItem(items.optJSONObject(i), service.serviceId, site));
        }
        // A missing "next" stays null, which ends the list. An empty "next" still makes a Page,
        // but Page.isValid rejects it.
        String next = list.optString("next", null);
        return new ListResult(streams, next == null ? null : new Page(next), Collections.<Throwable>emptyList());
    }

    /** A stream as a list shows it (also the base of a stream's full info). */
    public static StreamInfo readItem(JSONObject item, int serviceId, String site) throws ParsingException {
        String id = item.optString("id", null);
        if (id == null) {
            throw new ParsingException("A stream without id: " + item);
        }
        // The watch url is rebuilt from the site and the id: id abc gives site + "/watch?v=abc".
        StreamInfo info = new StreamInfo(serviceId, site + "/watch?v=" + id, item.optString("title"));
        info.uploaderName = item.optString("uploader");
        // Missing numbers fall back to defaults: the length to 0 and the views to -1, which
        // PlayerCommand shows as no count.
        info.duration = item.optLong("lengthSeconds");
        info.viewCount = item.optLong("viewCount", -1);
        info.thumbnailUrl = item.optString("thumbnail", null);
        info.textualUploadDate = item.optString("publishDate", null);
        // Dates are parsed as yyyy-MM-dd in the device's default time zone. One unparsable date
        // fails the whole item instead of being skipped.
        if (info.textualUploadDate != null) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(info.textualUploadDate));
                info.uploadDate = new UploadDate(calendar);
            } catch (ParseException e) {
                throw new ParsingException("Bad date: " + info.textualUploadDate);
            }
        }
        return info;
    }

    public static JSONObject fetchJson(String url) throws IOException, ExtractionException {
        try {
            return new JSONObject(fetch(url));
        } catch (JSONException e) {
            throw new ParsingException("Not a page of the site: " + url);
        }
    }

    public static String fetch(String url) throws IOException, ExtractionException {
        Request.Builder request = new Request.Builder().url(url);
        StringBuilder cookies = new StringBuilder();
        // Only non-empty values are joined, with "; " between them. When none are left, no Cookie
        // header is sent.
        for (Map.Entry<String, String> cookie : PlayerConfig.instance.cookies.entrySet()) {
            if (!cookie.getValue().isEmpty()) {
                cookies.append(cookies.length() == 0 ? "" : "; ").append(cookie.getValue());
            }
        }
        if (cookies.length() > 0) {
            request.header("Cookie", cookies.toString());
        }
        // try-with-resources closes the response on every path. execute blocks, so fetch must run
        // off the main thread, as it does on StreamLoader's io scheduler.
        try (Response response = PlayerConfig.instance.client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new ExtractionException("HTTP " + response.code() + " for " + url);
            }
            // The whole body is read into memory as one string.
            return response.body().string();
        }
    }
}
