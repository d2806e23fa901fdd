/*
 * Gathers the filtering state of one HTTP request while the proxy works through it. The
 * constructor fixes the request and a process-wide sequence id, the header getters read the
 * request on every call, and the filter stores the matched exception, document-exception and
 * blocking rules through the setters. The injection checks all default to true when no exception
 * rule was stored and otherwise invert one flag of that rule, while the referrer checks default to
 * false. Element matches and pending elements collect in mutable collections that callers fill
 * directly.
 */
package com.jallalor.logic.filters;

import android.util.Pair;

import com.jallalor.logic.filters.html.HtmlCharsetResolver;
import com.jallalor.logic.filters.html.HtmlMatch;
import com.jallalor.logic.filters.http.HttpMessage;
import com.jallalor.logic.filters.http.HttpRequest;
import com.jallalor.logic.filters.rules.ContentType;
import com.jallalor.logic.filters.rules.ElementRule;
import com.jallalor.logic.filters.rules.UrlRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import nl.bitwalker.useragentutils.UserAgent;

import org.apache.commons.io.FilenameUtils;

/**
 * One request while it is filtered: what the request says (URL, referrer, content type, user
 * agent) and the rules the filter found for it. The exception rule that matched the page itself
 * decides what is injected into it; the one that matched the page it comes from (the referrer)
 * is passed on to the injected script.
 */
public class RequestContext {
    /**
     * Shared by all contexts: the first one built gets id 1, and ids wrap to negative after
     * Integer.MAX_VALUE.
     */
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int tcpId = IDS.incrementAndGet();
    private final HttpRequest request;
    private HttpMessage response;
    /**
     * Each rule is paired with its list id in first; only second is read here.
     */
    private Pair<Integer, UrlRule> whiteListRule;
    private Pair<Integer, UrlRule> documentWhiteListRule;
    private Pair<Integer, UrlRule> blockingRule;
    /**
     * Returned as-is by getPendingElements, so callers add and remove entries in place; a plain
     * HashMap, not synchronized.
     */
    private final Map<HtmlCharsetResolver, Pair<Integer, ElementRule>> pendingElements = new HashMap<>();
    private final List<HtmlMatch> matches = new ArrayList<>();
    private final Stats stats = new Stats();
    private String baseUrl;
    private int scriptSize;

    public RequestContext(HttpRequest request) {
        this.request = request;
        // request must be assigned first because getUrl reads it. The base URL starts as the
        // request URL until setBaseUrl replaces it.
        this.baseUrl = getUrl();
    }

    public int getTcpId() {
        return tcpId;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public HttpMessage getResponse() {
        return response;
    }

    public String getUrl() {
        return request.getUrl().toString();
    }

    public String getDomain() {
        return request.getUrl().getHost();
    }

    public String getReferrer() {
        return request.getHeader("Referer");
    }

    public UserAgent getUserAgent() {
        String header = request.getHeader("User-Agent");
        // Parsed afresh on each call; null when the header is absent.
        return header == null ? null : UserAgent.parseUserAgentString(header);
    }

    /** A style sheet request: the browser accepts CSS first. */
    public boolean isCssOnly() {
        String accept = request.getHeader("Accept");
        return accept != null && accept.startsWith("text/css");
    }

    /**
     * From an XMLHttpRequest header, else the URL's file extension, else the Accept header: a
     * request that accepts HTML (or says nothing) is a document.
     */
    public String getContentTypeName() {
        // The XHR header wins over the extension: an XMLHttpRequest for /data.js still counts as
        // xmlhttprequest.
        if ("XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"))) {
            return ContentType.XML_HTTP_REQUEST.getName();
        }
        // Example: path /lib/app.JS gives the extension "JS", which matches "js" without case, so
        // the result is "script". A path with no extension gives "" and falls through.
        ContentType byExtension = ContentType.fromExtension(FilenameUtils.getExtension(request.getUrl().getPath()));
        if (byExtension != null) {
            return byExtension.getName();
        }
        String accept = request.getHeader("Accept");
        return (accept == null || accept.contains("text/html") ? ContentType.DOCUMENT : ContentType.OTHER).getName();
    }

    public boolean isContentType(ContentType type) {
        // Round-trips through the option name, so it always agrees with getContentTypeName.
        return type == ContentType.fromName(getContentTypeName());
    }

    public Pair<Integer, UrlRule> getWhiteListRule() {
        return whiteListRule;
    }

    public void setWhiteListRule(Pair<Integer, UrlRule> rule) {
        whiteListRule = rule;
    }

    public void setDocumentWhiteListRule(Pair<Integer, UrlRule> rule) {
        documentWhiteListRule = rule;
    }

    public void setBlockingRule(Pair<Integer, UrlRule> rule) {
        blockingRule = rule;
    }

    public boolean isInjectCss() {
        // Each of these checks is true unless a stored exception rule has that flag: an elemhide
        // exception makes isInjectCss false but leaves isInjectJs true.
        return whiteListRule == null || !whiteListRule.second.isElemhide();
    }

    public boolean isInjectJs() {
        return whiteListRule == null || !whiteListRule.second.isJsInject();
    }

    public boolean isInjectGeneric() {
        return whiteListRule == null || !whiteListRule.second.isGenericHide();
    }

    public boolean isContentFilterEnabled() {
        return whiteListRule == null || !whiteListRule.second.isContent();
    }

    /** The page takes extension scripts unless an $extension exception turns them off. */
    public boolean needsInjection() {
        return whiteListRule == null || !whiteListRule.second.isExtension();
    }

    /** The request carries no referrer. */
    public boolean isReferrerHidden() {
        return getReferrer() == null;
    }

    public boolean isReferrerElemHide() {
        // The opposite default to the page checks: false when no document exception was stored.
        return documentWhiteListRule != null && documentWhiteListRule.second.isElemhide();
    }

    public boolean isReferrerJsInject() {
        return documentWhiteListRule != null && documentWhiteListRule.second.isJsInject();
    }

    public Map<HtmlCharsetResolver, Pair<Integer, ElementRule>> getPendingElements() {
        return pendingElements;
    }

    public List<HtmlMatch> getMatches() {
        return matches;
    }

    public Stats getStats() {
        return stats;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setScriptSize(int scriptSize) {
        this.scriptSize = scriptSize;
    }

    /** Time spent on this request, in nanoseconds. */
    public static class Stats {
        private long contentFilterTime;
        private long headerTime;

        /**
         * Synchronized so adds from several threads do not lose time; totals are in nanoseconds.
         */
        public synchronized void addContentFilterTime(long nanos) {
            contentFilterTime += nanos;
        }

        public synchronized void addHeaderTime(long nanos) {
            headerTime += nanos;
        }
    }
}
