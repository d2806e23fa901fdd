/*
 * Test-side stand-in for the video site that the player's extractor reads (the outside server is
 * not to be had here). A small HTTP server on 127.0.0.1 (a free port) with its own few videos:
 * the trending list and search results in pages of three (the next page's address in "next"),
 * search suggestions, a video's details with its streams, captions and related videos, and one
 * video that is unavailable. The media are made here: a short WAV tone per quality, a WebVTT
 * caption file per language and a small PNG thumbnail. start() sets the setting
 * jallalor.video_site (a Java system property) to its address; stop() clears it.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class VideoSite {
    public static final String SETTING = "jallalor.video_site";
    public static final int PAGE_SIZE = 3;
    /** Seconds of sound in each media file. */
    public static final int MEDIA_SECONDS = 3;

    /** The site's videos: id, title, uploader, views, likes, dislikes, publish date, description. */
    public static final String[][] VIDEOS = {
            {"v01aaaaaaaa", "Morning river walk", "Nature Club", "15230", "820", "12", "2024-03-01", "A calm <b>walk</b> along the river at sunrise."},
            {"v02bbbbbbbb", "Baking bread at home", "Kitchen Corner", "9021", "610", "8", "2024-02-11", "Flour, water, salt and <i>time</i>."},
            {"v03cccccccc", "River fishing basics", "Nature Club", "4410", "150", "3", "2024-01-20", "Rods, lines and patience by the river."},
            {"v04dddddddd", "Piano for beginners", "Music Room", "30500", "2100", "40", "2023-12-05", "Your first scales on the piano."},
            {"v05eeeeeeee", "Bread rolls in 20 minutes", "Kitchen Corner", "7302", "402", "5", "2023-11-17", "Quick rolls for breakfast."},
            {"v06ffffffff", "Mountain bike trail", "Wheels", "12011", "930", "22", "2023-10-02", "Downhill on the forest trail."},
            {"v07gggggggg", "Piano chords explained", "Music Room", "8800", "515", "9", "2023-09-09", "Major, minor and seventh chords."},
            {"v08hhhhhhhh", "Removed clip", "Nobody", "0", "0", "0", "2023-01-01", "Not available."},
    };
    /** The video whose page says it cannot be played. */
    public static final String UNAVAILABLE = "v08hhhhhhhh";

    private static HttpServer server;
    private static String base;

    private VideoSite() {
    }

    /** Starts the site (once) and points the setting at it; returns its address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", VideoSite::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty(SETTING, base);
        return base;
    }

    /** Stops the site and clears the setting. */
    public static synchronized void stop() {
        System.clearProperty(SETTING);
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String watchUrl(String id) {
        return base + "/watch?v=" + id;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            if (path.equals("/feed/trending")) {
                send(exchange, 200, "application/json", list("Trending", playable(""), "/feed/trending?", page).toString());
            } else if (path.equals("/results")) {
                String q = query.getOrDefault("search_query", "");
                send(exchange, 200, "application/json", list(q, playable(q), "/results?search_query=" + URLEncoder.encode(q, StandardCharsets.UTF_8) + "&", page).toString());
            } else if (path.equals("/complete/search")) {
                send(exchange, 200, "application/json", suggestions(query.getOrDefault("q", "")).toString());
            } else if (path.equals("/watch") && find(query.get("v")) != null) {
                send(exchange, 200, "application/json", watch(find(query.get("v"))).toString());
            } else if (path.startsWith("/media/") && path.endsWith(".wav")) {
                send(exchange, 200, "audio/wav", wav(path.contains("720p") ? 880 : 440));
            } else if (path.startsWith("/captions/") && path.endsWith(".vtt")) {
                String language = path.substring(path.lastIndexOf('.', path.length() - 5) + 1, path.length() - 4);
                send(exchange, 200, "text/vtt", ("WEBVTT\n\n00:00.000 --> 00:0" + MEDIA_SECONDS + ".000\n[" + language + "] caption\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/thumb/")) {
                send(exchange, 200, "image/png", thumbnail(path.hashCode()));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException | JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static List<String[]> playable(String q) {
        List<String[]> found = new ArrayList<>();
        String needle = q.toLowerCase(Locale.ROOT);
        for (String[] video : VIDEOS) {
            if (!video[0].equals(UNAVAILABLE) && video[1].toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(video);
            }
        }
        return found;
    }

    private static String[] find(String id) {
        for (String[] video : VIDEOS) {
            if (video[0].equals(id)) {
                return video;
            }
        }
        return null;
    }

    private static JSONObject list(String title, List<String[]> videos, String pagePath, int page) throws JSONException {
        JSONArray items = new JSONArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, videos.size()); i++) {
            items.put(item(videos.get(i)));
        }
        JSONObject list = new JSONObject().put("title", title).put("items", items);
        if (from + PAGE_SIZE < videos.size()) {
            list.put("next", base + pagePath + "page=" + (page + 1));
        }
        return list;
    }

    private static JSONObject item(String[] video) throws JSONException {
        return new JSONObject().put("id", video[0]).put("title", video[1]).put("uploader", video[2])
                .put("lengthSeconds", MEDIA_SECONDS).put("viewCount", Long.parseLong(video[3]))
                .put("publishDate", video[6]).put("thumbnail", base + "/thumb/" + video[0] + ".png");
    }

    private static JSONArray suggestions(String q) {
        JSONArray words = new JSONArray();
        String prefix = q.toLowerCase(Locale.ROOT);
        for (String[] video : VIDEOS) {
            String title = video[1].toLowerCase(Locale.ROOT);
            if (!prefix.isEmpty() && title.startsWith(prefix)) {
                words.put(title);
            }
        }
        return words;
    }

    private static JSONObject watch(String[] video) throws JSONException {
        if (video[0].equals(UNAVAILABLE)) {
            JSONObject reason = new JSONObject().put("simpleText", "This video is not available");
            return new JSONObject().put("playabilityStatus", new JSONObject().put("status", "ERROR")
                    .put("errorScreen", new JSONObject().put("playerErrorMessageRenderer", new JSONObject().put("reason", reason))));
        }
        JSONObject details = item(video).put("likes", Long.parseLong(video[4])).put("dislikes", Long.parseLong(video[5]))
                .put("description", video[7]).put("authorAvatar", base + "/thumb/" + video[2].replace(' ', '_') + ".png");
        JSONArray formats = new JSONArray();
        for (String quality : new String[]{"360p", "720p"}) {
            formats.put(new JSONObject().put("quality", quality).put("mimeType", "audio/wav")
                    .put("url", base + "/media/" + video[0] + "/" + quality + ".wav"));
        }
        JSONArray captions = new JSONArray();
        for (String language : new String[]{"en", "de"}) {
            captions.put(new JSONObject().put("language", language).put("url", base + "/captions/" + video[0] + "." + language + ".vtt"));
        }
        JSONArray related = new JSONArray();
        for (String[] other : playable("")) {
            if (!other[0].equals(video[0])) {
                related.put(item(other));
            }
        }
        return new JSONObject().put("playabilityStatus", new JSONObject().put("status", "OK"))
                .put("videoDetails", details).put("streamingData", new JSONObject().put("formats", formats))
                .put("captions", captions).put("related", related);
    }

    /** A tone of the given pitch: 8 kHz, 16-bit mono PCM in a WAV file. */
    private static byte[] wav(int hertz) {
        int rate = 8000;
        int samples = rate * MEDIA_SECONDS;
        ByteBuffer data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        data.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        data.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            data.putShort((short) (Math.sin(2 * Math.PI * hertz * i / rate) * 8000));
        }
        return data.array();
    }

    private static byte[] thumbnail(int seed) throws IOException {
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(seed & 0xffffff));
        graphics.fillRect(0, 0, 16, 9);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
