/*
 * Mutable holder for the parts of one request: method, url, body, headers and options.
 */
package app.player.request;

import app.player.service.localization.ContentCountry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RequestData {
    public String method;
    public String url;
    public byte[] body;
    public ContentCountry cacheEntry;
    /**
     * Redirects are followed unless a caller sets this to false.
     */
    public boolean followRedirects = true;

    /**
     * LinkedHashMap keeps headers in insertion order, and one name can carry several values.
     */
    public final Map<String, List<String>> headers = new LinkedHashMap<>();
}
