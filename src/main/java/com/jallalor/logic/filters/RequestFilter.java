package com.jallalor.logic.filters;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.jallalor.ApplicationEx;
import com.jallalor.R;
import com.jallalor.config.ActivationManager;
import com.jallalor.logic.filters.html.HtmlAttribute;
import com.jallalor.logic.filters.html.HtmlCharsetResolver;
import com.jallalor.logic.filters.html.HtmlMatch;
import com.jallalor.logic.filters.html.UrlHolder;
import com.jallalor.logic.filters.http.HttpFilterRegistry;
import com.jallalor.logic.filters.http.HttpRequest;
import com.jallalor.logic.filters.http.HttpRuleSource;
import com.jallalor.logic.filters.rules.ContentFilter;
import com.jallalor.logic.filters.rules.ContentScript;
import com.jallalor.logic.filters.rules.ContentType;
import com.jallalor.logic.filters.rules.CountedRules;
import com.jallalor.logic.filters.rules.CssFilter;
import com.jallalor.logic.filters.rules.ElemHideRule;
import com.jallalor.logic.filters.rules.ElementRule;
import com.jallalor.logic.filters.rules.FilterRule;
import com.jallalor.logic.filters.rules.ReferrerRuleInfo;
import com.jallalor.logic.filters.rules.RuleStorage;
import com.jallalor.logic.filters.rules.ScriptFilter;
import com.jallalor.logic.filters.rules.ScriptRule;
import com.jallalor.logic.filters.rules.UrlFilter;
import com.jallalor.logic.filters.rules.UrlRule;
import com.jallalor.logic.io.ByteReader;
import com.jallalor.logic.io.ByteUtils;
import com.jallalor.logic.proxy.filter.proxy.ServerProtocolType;
import com.jallalor.logic.utils.AppExecutors;
import com.jallalor.logic.utils.Charsets;
import com.jallalor.logic.utils.DebugLog;
import com.jallalor.logic.utils.StringSplitter;
import com.jallalor.logic.utils.url.UrlUtils;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import nl.bitwalker.useragentutils.Browser;
import nl.bitwalker.useragentutils.Version;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.UrlValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request filter that finds matching httpRules for a given URL.
 */
public class RequestFilter {
    /**
     * Limit used by looksBinary: a chunk is flagged once its index minus the number of whitespace
     * bytes seen so far goes above 12.
     */
    private static final int MAX_NON_TEXT_RUN = 12;
    /**
     * Elements of 32 KiB (32768 bytes) or more are skipped by shouldFilterElement, except script
     * and style elements, which are always checked.
     */
    private static final int MAX_HTML_ELEMENT_SIZE = 32 * 1024;
    private static final Logger LOGGER = LoggerFactory.getLogger(RequestFilter.class);
    private static List<String> RESOURCE_TAGS = Arrays.asList("img", "iframe", "object", "embed", "script", "link");
    /**
     * Matched as plain substrings. StringUtils.contains is case-sensitive, so the lower-case and
     * upper-case sets are both needed, and mixed case such as "<Html" matches neither.
     */
    private static final String[] LOWER_HTML_MARKERS = {"!doctype", "<body", "<html", "<head", "<div", "<script", "<title>", "<meta"};
    private static final String[] UPPER_HTML_MARKERS = {"!DOCTYPE", "<BODY", "<HTML", "<HEAD", "<DIV", "<SCRIPT", "<TITLE>", "<META"};
    /**
     * Largest single read in readPrefix; a read shorter than this ends the loop.
     */
    private static final int READ_CHUNK_SIZE = 512;
    private HttpRuleSource httpSource;
    /**
     * Salt appended to the domain before hashing for Internet Explorer with a major version below
     * 10. It is also passed to CssFilter.getSelectors as elementHideElements.
     */
    private final int IE_OLD_ID_SALT = 3000;
    /**
     * Salt used for other Internet Explorer versions; -1 elsewhere means no salt and no
     * IE-specific selectors.
     */
    private final int IE_DEFAULT_ID_SALT = 65534;
    private final int HASH_PREFIX_LENGTH = 7;
    /**
     * Divides System.nanoTime() into units of 10 microseconds for the "t" parameter; for example,
     * 123456789000 ns gives "12345678".
     */
    private final int NANO_TIME_DIVISOR = 10000;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private UrlFilter urlBlockingFilter = new UrlFilter();
    private UrlFilter urlWhiteListFilter = new UrlFilter();
    /**
     * Receives white-list rules that are domain rules, so they never reach urlWhiteListFilter and
     * never take part in matchRequest.
     */
    private UrlFilter domainFilter = new UrlFilter();
    private CssFilter cssFilter = new CssFilter();
    private ScriptFilter scriptFilter = new ScriptFilter();
    private ContentFilter contentFilter = new ContentFilter();
    /**
     * Cache of content scripts keyed by the "p" value. It is set by the constructor or
     * setRuleSource; when it is null, buildInjectionUrl returns null and no header is produced.
     */
    private RuleStorage ruleStorage;

    public RequestFilter(RuleStorage ruleStorage) {
        this.ruleStorage = ruleStorage;
    }

    /**
     * Sniffs a body for HTML by decoding the prefix from readPrefix with the given charset and
     * looking for any marker. A null or empty prefix gives false. The bytes consumed from body are
     * not pushed back here.
     */
    public static boolean isHtmlDocument(long totalBytes, ByteReader body, Charset charset) throws IOException {
        byte[] chunk = readPrefix(totalBytes, body);
        if (chunk == null || chunk.length == 0) {
            return false;
        }
        String decoded = new String(chunk, charset);
        for (String keyword : LOWER_HTML_MARKERS) {
            if (StringUtils.contains(decoded, keyword)) {
                return true;
            }
        }
        for (String keyword : UPPER_HTML_MARKERS) {
            if (StringUtils.contains(decoded, keyword)) {
                return true;
            }
        }
        return false;
    }

    // Reads chunks of the body until one is shorter than a full chunk or has enough content.
    private static byte[] readPrefix(long totalLength, ByteReader reader) throws IOException {
        // Counts the bytes consumed so far. It is used only to size the next read against
        // totalLength; earlier chunks are not kept.
        int offset = 0;
        while (true) {
            // With totalLength 1300, the reads ask for 512, 512 and then 276 bytes; the third read
            // is under 512, so that chunk is returned.
            long wanted = computeChunkSize(totalLength, offset);
            byte[] buffer = new byte[(int) wanted];
            int read = reader.read(buffer, 0, (int) wanted);
            // End of stream (or a zero read) gives null even after full chunks were read, so
            // isHtmlDocument then answers false.
            if (read <= 0) {
                return null;
            }
            byte[] chunk = Arrays.copyOf(buffer, read);
            if (read < READ_CHUNK_SIZE) {
                return chunk;
            }
            // A full chunk is returned only when looksBinary flags it; otherwise the loop drops it
            // and reads the next one.
            if (looksBinary(chunk)) {
                return chunk;
            }
            offset += chunk.length;
        }
    }

    /**
     * A total of -1 means the length is unknown, so the full chunk size is used. A total of 300
     * gives 300; a total of 1300 at offset 1024 gives 276.
     */
    private static long computeChunkSize(long total, long offset) {
        if (total == -1L) {
            return READ_CHUNK_SIZE;
        }
        if (READ_CHUNK_SIZE > total) {
            return total;
        }
        if (offset + READ_CHUNK_SIZE > total) {
            return total - offset;
        }
        return READ_CHUNK_SIZE;
    }

    /**
     * nonText actually counts whitespace bytes, and i minus that count approximates how many
     * non-whitespace bytes came earlier. Thirteen letters in a row give 13 > 12 at i = 13 and
     * return true, while a chunk made only of whitespace never does.
     */
    private static boolean looksBinary(byte[] bytes) {
        int nonText = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (ByteUtils.isWhitespace(bytes[i])) {
                nonText++;
            }
            if (i - nonText > MAX_NON_TEXT_RUN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the sizes of five filters to the debug log; domainFilter is not included.
     */
    public void logFilterSizes() {
        String message = "ContentFilter size = " + contentFilter.size() + " \n";
        message += " CssFilter size = " + cssFilter.size() + " \n";
        message += " ScriptFilter size = " + scriptFilter.size() + " \n";
        message += " UrlBlockingFilter size = " + urlBlockingFilter.size() + " \n";
        message += " UrlWhiteListFilter size = " + urlWhiteListFilter.size();
        DebugLog.log(message);
    }

    /**
     * Returns null to let the request through, or a registry holding the replacement response.
     * White-list outcomes and rules that carry a redirect produce null.
     */
    public HttpFilterRegistry filterRequest(RequestContext context) throws IOException {
        LOGGER.info(MessageFormat.format("TCP id={0} Filtering http request. With response: {1}", context.getTcpId(), (context.getResponse() != null) ? 1 : 0));
        String requestUrl = context.getUrl();
        // The type argument is null; the ContentType is looked up from the context's content-type
        // name.
        Pair<Integer, UrlRule> match = matchRequest(requestUrl, context.getReferrer(), null, context, context.isCssOnly(), ContentType.fromName(context.getContentTypeName()));
        // Reads the white-list result from the context rather than from match, because
        // matchRequest stores it there as a side effect.
        if (context.getWhiteListRule() != null)
            return null;
        if (match != null) {
            if (!match.second.isWhiteList() && match.second.getRedirect() == null) {
                MessageFormat.format("TCP id={0} Black-list filter rule {1} found for {2}", context.getTcpId(), match.second.ruleText, requestUrl);
                return buildFilteredResponse(context, match.second);
            }
        }
        return null;
    }

    // Resolves white-list, document white-list and blocking rules and stores the outcome on the context.
    private Pair<Integer, UrlRule> matchRequest(String requestUrl, String referrerUrl, String type, RequestContext context, boolean isCssOnly, ContentType contentType) {
        // Checks the request URL itself, with its referrer, against the white list.
        Pair<Integer, UrlRule> whiteMatch = urlWhiteListFilter.findMatch(requestUrl, referrerUrl, type, isCssOnly, contentType, true);
        // Checks the referrer as a DOCUMENT against itself, so an exception for the page that made
        // the request covers everything the page loads.
        Pair<Integer, UrlRule> documentWhiteMatch = urlWhiteListFilter.findMatch(referrerUrl, referrerUrl, type, false, ContentType.DOCUMENT, true);
        // A document exception that disables URL blocking flips the last findMatch argument used
        // for the blocking lookup below; every other lookup in this class passes true.
        boolean doNotCheckBlockDocument = (documentWhiteMatch != null && documentWhiteMatch.second.disablesUrlBlocking());
        // True when there is no document exception, or when the one found is not a document
        // white-list rule.
        boolean noDocumentWhiteRule = (documentWhiteMatch == null || !documentWhiteMatch.second.isDocumentWhiteList());
        Pair<Integer, UrlRule> blockDocument = urlBlockingFilter.findMatch(requestUrl, referrerUrl, type, isCssOnly, contentType, !doNotCheckBlockDocument);
        // Without a context, a blocking rule marked context-only is ignored.
        if (blockDocument != null && context == null) {
            if (blockDocument.second.isContextOnly()) {
                blockDocument = null;
            }
        }

        if (whiteMatch != null) {
            // A white-list match wins unless the blocking match is important and the white-list
            // match is not. A white-list match with no blocking match also wins, and so does one
            // where the blocking match is not important.
            if (whiteMatch.second.isImportant() || blockDocument == null || !blockDocument.second.isImportant()) {
                if (context != null)
                    context.setWhiteListRule(whiteMatch);
                return whiteMatch;
            }
        }
        // Clears any white-list rule left from earlier use of the same context, so filterRequest's
        // null check reflects only this call.
        if (context != null)
            context.setWhiteListRule(null);
        // The document white-list rule is recorded unless no document exception applies at all.
        if (!doNotCheckBlockDocument && noDocumentWhiteRule && context != null)
            context.setDocumentWhiteListRule(null);
        else if (context != null)
            context.setDocumentWhiteListRule(documentWhiteMatch);
        // A document white-list rule takes precedence over blocking; the blocking slot is cleared
        // and the document rule is returned.
        if (!noDocumentWhiteRule) {
            if (context != null)
                context.setBlockingRule(null);
            return documentWhiteMatch;
        } else {
            // A blocking match is stored on the context only when a context exists, and it clears
            // the document white-list slot set just above.
            if (blockDocument != null && context != null) {
                context.setBlockingRule(blockDocument);
                context.setDocumentWhiteListRule(null);
                return blockDocument;
            } else {
                if (context != null)
                    context.setBlockingRule(null);
                return blockDocument;
            }
        }
    }

    /**
     * Chooses the replacement in order: a pass-through rule, or a request that cannot be answered,
     * gives an empty registry; then document blocks, media blocks, images, scripts or XHR, and
     * finally any other type. Each branch except media uses the block mode's status code; media
     * returns an MP4 body through fromBody instead.
     */
    private HttpFilterRegistry buildFilteredResponse(RequestContext context, UrlRule urlRule) throws IOException {
        HttpRequest request = context.getRequest();
        if (!urlRule.isPassThrough() && request.canRespond()) {
            if (urlRule.isDocumentBlock()) {
                return buildBlockedResponse(null, ActivationManager.getBlockMode().getStatusCode(), "text/html; charset=utf-8");
            } else if (urlRule.isMediaBlock()) {
                byte[] blockedVideo = BlockPages.getBlockedVideo();
                return HttpFilterRegistry.fromBody(blockedVideo, "video/mp4");
            } else if (context.isContentType(ContentType.IMAGE)) {
                byte[] spacerImage = BlockPages.getSpacerImage();
                return buildBlockedResponse(spacerImage, ActivationManager.getBlockMode().getStatusCode(), "image/png");
            } else {
                // Scripts and XHR get ActivationManager's blocked-script body as text/javascript;
                // all remaining types get an empty HTML response.
                if (context.isContentType(ContentType.SCRIPT) || context.isContentType(ContentType.XML_HTTP_REQUEST))
                    return buildBlockedResponse(ActivationManager.getBlockedScript(), ActivationManager.getBlockMode().getStatusCode(), "text/javascript");
                else
                    return buildBlockedResponse(null, ActivationManager.getBlockMode().getStatusCode(), "text/html; charset=utf-8");
            }
        } else
            return HttpFilterRegistry.empty();
    }

    /**
     * Every status response here uses ActivationManager's reason phrase, so the phrase does not
     * change with the status code.
     */
    private HttpFilterRegistry buildBlockedResponse(byte[] body, int statusCode, String contentType) throws IOException {
        return HttpFilterRegistry.fromStatus(statusCode, ActivationManager.getReasonPhrase(), contentType, body);
    }

    /**
     * Fills the block-page template by replacing each placeholder with the value at the same
     * index, including the rule's toString, and encodes the result with Charsets.DEFAULT.
     */
    private byte[] buildBlockPage(HttpRequest request, UrlRule urlRule) {
        Context applicationContext = ApplicationEx.getAppContext();
        String[] placeholders = {ActivationManager.getTitlePlaceholder(), ActivationManager.getDescriptionPlaceholder(),
                ActivationManager.getRuleTextPlaceholder(), ActivationManager.getRulePlaceholder(),
                ActivationManager.getBackTextPlaceholder()};
        String[] values = {applicationContext.getResources().getString(R.string.placeholderBlockedByJallalor),
                applicationContext.getResources().getString(R.string.placeholderDescriptionBlockedByRule),
                applicationContext.getResources().getString(R.string.placeholderBlockedByRuleText), urlRule.toString(),
                applicationContext.getResources().getString(R.string.placeholderBackText)};
        return StringUtils.replaceEach(BlockPages.getBlockPageTemplate(), placeholders, values).getBytes(Charsets.DEFAULT);
    }

    /**
     * Adds rules without a list id; lines that fail to parse are skipped silently.
     */
    public void addRules(Collection<String> rules) {
        for (String rule : rules) {
            addRuleString(rule);
        }
    }

    /**
     * Parse exceptions are swallowed, and a null parse is a no-op; valid rules go to addRule
     * untagged.
     */
    public void addRuleString(String filterRule) {
        FilterRule parsed = null;
        try {
            parsed = FilterRule.parse(filterRule);
        } catch (Exception ignored) {
        }
        if (parsed == null) {
            return;
        }
        addRule(parsed);
    }

    /**
     * Returns false when parsing yields null or when parsing or adding throws, so a caller can
     * count only rules that were stored.
     */
    public boolean addRuleFromLine(String filterRule, int id) {
        FilterRule parsed = null;
        try {
            parsed = FilterRule.parse(filterRule);
            if (parsed == null) {
                return false;
            }
            addRuleWithId(parsed, id);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Empties all six filters; RuleStorage and its cached scripts are left unchanged.
     */
    public void clearAllFilters() {
        contentFilter.clear();
        cssFilter.clear();
        scriptFilter.clear();
        urlBlockingFilter.clear();
        urlWhiteListFilter.clear();
        domainFilter.clear();
    }

    /**
     * True unless the content filter is disabled for the context's domain.
     */
    public boolean isCached(RequestContext context) {
        return contentFilter != null && !contentFilter.isDisabled(context.getDomain());
    }

    /**
     * Uses the httpSource set at the time of the call and returns the number of rules added across
     * all lists.
     */
    public int initializeRules(List<CountedRules> rules) {
        return new RequestFilterInitializer(httpSource).initFromRules(rules);
    }

    public int addListRulesInRange(CountedRules<String> countedRules, int startPosition, int endPosition) {
        return addRuleLines(countedRules.getRange(startPosition, endPosition), countedRules.getId());
    }

    public int addListRules(CountedRules<String> countedRules) {
        return addRuleLines(countedRules.getRules(), countedRules.getId());
    }

    /**
     * In debug mode, parseAndAddRule returns null on success, which is counted. A pair of nulls,
     * for a line that does not parse, is skipped without logging. A pair holding the line and its
     * error is collected and logged once after the loop.
     */
    private int addRuleLines(List<String> rules, int id) {
        int total = 0;
        List<Pair<String, String>> invalid = new ArrayList<>();
        for (String line : rules) {
            if (ActivationManager.isDebugMode()) {
                Pair<String, String> result = parseAndAddRule(id, line);
                if (result != null) {
                    if (result.first != null)
                        invalid.add(result);
                    continue;
                }
            } else if (!addRuleFromLine(line, id)) {
                continue;
            }
            total++;
        }
        if (ActivationManager.isDebugMode())
            DebugLog.logInvalidRules(ApplicationEx.getAppContext(), id, invalid);
        return total;
    }

    /**
     * Looks only at the white list, treating the URL as a DOCUMENT with no referrer or type.
     */
    public Pair<Integer, UrlRule> matchUrl(String url) {
        return urlWhiteListFilter.findMatch(url, null, null, false, ContentType.DOCUMENT, true);
    }

    /**
     * The conditions short-circuit in order. tryMatchElement records matches or pending targets on
     * the context, so it runs only for tagged elements, with content filtering on, that pass the
     * size check.
     */
    public boolean shouldFilterElement(HtmlCharsetResolver element, RequestContext context) {
        return element.getTagName() != null
                && context.isContentFilterEnabled()
                && (element.getLength() < MAX_HTML_ELEMENT_SIZE || StringUtils.equals(element.getTagName(), "script") || StringUtils.equals(element.getTagName(), "style"))
                && (tryMatchElement(element, context) || checkElementFallback(element, context));
    }

    /**
     * An element already stored as a pending target is matched with the stored rule and no new
     * lookup. The time spent is added in finally, so early returns are timed too.
     */
    private boolean tryMatchElement(HtmlCharsetResolver element, RequestContext context) {
        long startNanos = System.nanoTime();
        try {
            if (contentFilter == null)
                return false;
            // The pending entry stays in the map after it is used.
            if (context.getPendingElements().size() > 0 && context.getPendingElements().containsKey(element)) {
                Pair<Integer, ElementRule> matched = context.getPendingElements().get(element);
                context.getMatches().add(new HtmlMatch(matched.first, element, matched.second, null));
            } else {
                Pair<Integer, ElementRule> elementMatch = contentFilter.findMatch(element, context.getDomain());
                if (elementMatch == null) {
                    return false;
                } else if (elementMatch.second.getNestedSelectors() != null && elementMatch.second.getNestedSelectors().size() > 0) {
                    // The rule targets a related element; remember it until that element is seen.
                    HtmlCharsetResolver htmlElement = elementMatch.second.findTargetElement(element);
                    // Only the first rule that points at a given target is kept; later ones for
                    // the same element are ignored.
                    if (htmlElement != null && !context.getPendingElements().containsKey(htmlElement))
                        context.getPendingElements().put(htmlElement, elementMatch);
                    return false;
                } else {
                    context.getMatches().add(new HtmlMatch(elementMatch.first, element, elementMatch.second, null));
                }
            }
        } finally {
            context.getStats().addContentFilterTime(System.nanoTime() - startNanos);
        }
        return true;
    }

    private boolean checkElementFallback(HtmlCharsetResolver element, RequestContext context) {
        return false;
    }

    /**
     * Finds the URL an element loads. For img, iframe, embed and script, src is tried before
     * data-rocketsrc; object is handled by getObjectUrl; a and link use href. Other tags give
     * null.
     */
    private static String getResourceUrl(HtmlCharsetResolver element, RequestContext context) {
        switch (element.getTagName()) {
            case "img":
            case "iframe":
            case "embed":
            case "script": {
                HtmlAttribute src = element.getAttribute("src");
                if (src != null) {
                    return resolveUrl(src.getValue(), context, element.getUrlHolder());
                }
                HtmlAttribute rocketSrc = element.getAttribute("data-rocketsrc");
                if (rocketSrc != null) {
                    return resolveUrl(rocketSrc.getValue(), context, element.getUrlHolder());
                }
                return null;
            }
            case "object":
                return getObjectUrl(element, context);
            case "a":
            case "link": {
                HtmlAttribute href = element.getAttribute("href");
                if (href != null) {
                    return resolveUrl(href.getValue(), context, element.getUrlHolder());
                }
                return null;
            }
            default:
                return null;
        }
    }

    /**
     * The object's own data attribute is preferred. Failing that, the object's own src is used,
     * and only when it has an embed child.
     */
    private static String getObjectUrl(HtmlCharsetResolver element, RequestContext context) {
        HtmlAttribute data = element.getAttribute("data");
        if (data != null) {
            return resolveUrl(data.getValue(), context, element.getUrlHolder());
        }
        if (element.findChild("embed") != null) {
            HtmlAttribute src = element.getAttribute("src");
            if (src != null) {
                return resolveUrl(src.getValue(), context, element.getUrlHolder());
            }
        }
        return null;
    }

    /**
     * Empty values and data: URLs give null. Otherwise the URL is resolved against the context's
     * current base URL.
     */
    private static String resolveUrl(String url, RequestContext context, UrlHolder baseHolder) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("data:")) {
            return null;
        }
        // A pending base URL replaces the context's base once it is valid.
        if (baseHolder != null && baseHolder.getUrl() != null) {
            String baseUrl = UrlUtils.resolve(context.getBaseUrl(), baseHolder.getUrl());
            if (new UrlValidator().isValid(baseUrl)) {
                context.setBaseUrl(UrlUtils.getBaseUrl(Uri.parse(baseUrl)));
            }
            baseHolder.setUrl(null);
        }
        return UrlUtils.resolve(context.getBaseUrl(), url);
    }

    public void setHttpSource(HttpRuleSource httpSource) {
        this.httpSource = httpSource;
    }

    public void setRuleSource(RuleStorage sourceOfRules) {
        this.ruleStorage = sourceOfRules;
    }

    /**
     * Returns an empty string when nothing is injected. It returns null when injection is wanted
     * but no URL can be built, for example because storage is missing. When needsInjection is the
     * only reason, the result is the empty builder's "". The time spent is recorded in every case.
     */
    public String buildFilterHeader(RequestContext context) throws IOException {
        long startNanos = System.nanoTime();
        try {
            if (context.isInjectCss() || context.isInjectJs() || context.needsInjection()) {
                StringBuilder sb = new StringBuilder();
                if (context.isInjectCss() || context.isInjectJs()) {
                    String injectionUrl = buildInjectionUrl(context);
                    if (injectionUrl == null)
                        return null;
                    sb.append(injectionUrl);
                    sb.append("\n");
                }

                return sb.toString();
            } else {
                return "";
            }
        } finally {
            context.getStats().addHeaderTime(System.nanoTime() - startNanos);
        }
    }

    /**
     * Builds the injection URL and makes sure a content script is stored under its "p" key. The
     * key is the first 7 digits (all, if fewer) of the absolute hash of the domain. For IE the salt
     * is appended to the domain first, so IE and other browsers get separate scripts for the same
     * domain.
     */
    private String buildInjectionUrl(RequestContext context) throws IOException {
        // No storage means no place to keep scripts, so no URL is produced.
        if (ruleStorage == null)
            return null;

        // Makes sure the default script exists before any per-domain script is looked up.
        warmUpRules();

        String timestampToken = Long.toString(System.nanoTime() / NANO_TIME_DIVISOR);
        int flags = buildContentScriptFlags(context);
        Map<String, String> params = new HashMap<>();
        params.put("t", timestampToken);

        String requestId = null;
        Browser browser = null;

        if (context.getUserAgent() != null) {
            browser = context.getUserAgent().getBrowser();
        }

        // For example, a hashCode of -123456789 gives "123456789", cut to "1234567". Math.abs
        // leaves Integer.MIN_VALUE negative, which yields "-214748".
        requestId = StringUtils.left(Integer.toString(Math.abs(context.getDomain().hashCode())), HASH_PREFIX_LENGTH);

        int elementHideElements = -1;
        // Tests whether the browser's name is contained in the IE name, ignoring case.
        if (browser != null && StringUtils.containsIgnoreCase(Browser.IE.getName(), browser.getName())) {
            Version browserVersion = context.getUserAgent().getBrowserVersion();
            // Integer.parseInt throws NumberFormatException if the major version is not numeric,
            // and that exception leaves this method.
            if (browserVersion != null && Integer.parseInt(browserVersion.getMajorVersion()) < 10) {
                elementHideElements = IE_OLD_ID_SALT;
            } else {
                elementHideElements = IE_DEFAULT_ID_SALT;
            }

            requestId = StringUtils.left(Integer.toString(Math.abs((context.getDomain() + elementHideElements).hashCode())), HASH_PREFIX_LENGTH);
        }

        params.put("p", requestId);

        // A script is built only on a cache miss; a hit takes its size from the stored data
        // instead, so later changes to the rules do not alter a script already stored under that
        // key.
        if (!ruleStorage.contains(requestId)) {
            ContentScript script = buildContentScript(context, context.getDomain(), elementHideElements, flags);
            ruleStorage.put(requestId, context, script);
            context.setScriptSize(script.getSize());
        } else {
            int size = ruleStorage.get(requestId).getData().length;
            context.setScriptSize(size);
        }
        // Parameters are joined with "&amp;", the HTML-escaped separator.
        return StringSplitter.escapeUrl(MessageFormat.format("//{0}{1}?{2}", context.getDomain(), ActivationManager.getInjectionPath(), UrlUtils.buildQuery(params, "&amp;")));
    }

    /**
     * Builds the default script once per storage from a new context for a fixed GET request; its
     * flags and user agent are whatever that fresh RequestContext reports.
     */
    private void warmUpRules() throws IOException {
        if (ruleStorage.contains(RuleStorage.DEFAULT_KEY))
            return;
        HttpRequest fake = new HttpRequest("GET", new URL("https://google.com"), ServerProtocolType.https);
        RequestContext context = new RequestContext(fake);
        int flags = buildContentScriptFlags(context);
        Browser browser = null;

        if (context.getUserAgent() != null) {
            browser = context.getUserAgent().getBrowser();
        }

        // Applies the same IE salt choice as buildInjectionUrl, so the default script follows the
        // same browser split.
        int elementHideElements = -1;
        if (browser != null && StringUtils.containsIgnoreCase(Browser.IE.getName(), browser.getName())) {
            Version browserVersion = context.getUserAgent().getBrowserVersion();
            if (browserVersion != null && Integer.parseInt(browserVersion.getMajorVersion()) < 10) {
                elementHideElements = IE_OLD_ID_SALT;
            } else {
                elementHideElements = IE_DEFAULT_ID_SALT;
            }
        }

        ContentScript defaultScript = buildContentScript(context, context.getDomain(), elementHideElements, flags);
        ruleStorage.putDefault(context, defaultScript);
    }

    /**
     * The script field is always set, to the escaped empty string when JS is off. Generic
     * selectors are added only when both CSS and generic flags are set. Domain selectors and
     * domain CSS need only the CSS flag.
     */
    private ContentScript buildContentScript(RequestContext context, String documentDomain, int elementHideElements, int flags) {
        ContentScript script = new ContentScript();
        StringBuilder jsStringBuilder = new StringBuilder();

        boolean addJS = hasFlag(flags, ContentScriptParameter.INJECT_JS);
        boolean addCss = hasFlag(flags, ContentScriptParameter.INJECT_CSS);
        boolean addGenericCss = hasFlag(flags, ContentScriptParameter.INJECT_GENERIC);
        boolean referrerRuleAddJS = hasFlag(flags, ContentScriptParameter.REFERRER_RULE_JS_INJECT);
        boolean referrerRuleElemHide = hasFlag(flags, ContentScriptParameter.REFERRER_RULE_ELEMHIDE);

        if (addJS) {
            String scriptJS = scriptFilter.getScript(documentDomain);
            jsStringBuilder.append(scriptJS);
        }

        script.script = StringSplitter.escapeScript(jsStringBuilder.toString());

        if (addCss && addGenericCss) {
            // Without a salt, the generic selectors come from getGenericSelectors; with a salt,
            // they come from getSelectors(true, null, -1).
            String elemhideArray = StringUtils.join(elementHideElements == -1 ? cssFilter.getGenericSelectors() : cssFilter.getSelectors(true, null, -1), ",");
            script.genericSelectors = StringSplitter.escapeSelectors(elemhideArray);
        }
        if (addCss) {
            String elemhideDomainArray = StringUtils.join(cssFilter.getSelectors(addGenericCss, documentDomain, elementHideElements), ",");
            script.domainSelectors = StringSplitter.escapeSelectors(elemhideDomainArray);
            script.domainCss = StringSplitter.escapeSelectors(cssFilter.getDomainCss(documentDomain, true));
        }

        script.referrerRule = new ReferrerRuleInfo(referrerRuleAddJS, referrerRuleElemHide);
        return script;
    }

    /**
     * ORs one bit per context switch onto NONE's value; for example, CSS and JS together give
     * INJECT_CSS | INJECT_JS.
     */
    private static int buildContentScriptFlags(RequestContext context) {
        int contentScriptFlags = ContentScriptParameter.NONE.getFlag();

        if (context.isInjectCss())
            contentScriptFlags |= ContentScriptParameter.INJECT_CSS.getFlag();

        if (context.isInjectJs())
            contentScriptFlags |= ContentScriptParameter.INJECT_JS.getFlag();

        if (context.isInjectGeneric())
            contentScriptFlags |= ContentScriptParameter.INJECT_GENERIC.getFlag();

        if (context.isReferrerHidden())
            contentScriptFlags |= ContentScriptParameter.IS_REFERRER_HIDDEN.getFlag();

        if (context.isReferrerElemHide())
            contentScriptFlags |= ContentScriptParameter.REFERRER_RULE_ELEMHIDE.getFlag();

        if (context.isReferrerJsInject())
            contentScriptFlags |= ContentScriptParameter.REFERRER_RULE_JS_INJECT.getFlag();

        return contentScriptFlags;
    }

    /**
     * Treats a flag as set when the masked bits differ from NONE's flag value.
     */
    private boolean hasFlag(int flags, ContentScriptParameter flag) {
        return (flags & flag.getFlag()) != ContentScriptParameter.NONE.getFlag();
    }

    /**
     * Returns null on success, a pair of nulls when the text parses to no rule, and the text with
     * the exception message when parsing or adding throws.
     */
    public Pair<String, String> parseAndAddRule(int id, String ruleString) {
        FilterRule rule;
        try {
            rule = FilterRule.parse(ruleString);
            if (rule == null) {
                return new Pair<>(null, null);
            }
            addRuleWithId(rule, id);
        } catch (Exception ex) {
            return new Pair<>(ruleString, ex.getMessage());
        }

        return null;
    }

    /**
     * Routes by rule type. White-list domain rules go to domainFilter, other white-list rules to
     * the URL white list, and non-white-list URL rules to the blocking list; a rule of any other
     * type is dropped. A null rule throws IllegalArgumentException.
     */
    private void addRule(FilterRule filterRule) {
        if (filterRule == null)
            throw new IllegalArgumentException("filterRule");

        if (filterRule instanceof UrlRule) {
            UrlRule urlRule = (UrlRule) filterRule;

            if (urlRule.isWhiteList()) {
                if (urlRule.isDomainRule())
                    domainFilter.addRule(urlRule);
                else
                    urlWhiteListFilter.addRule(urlRule);
            } else {
                urlBlockingFilter.addRule(urlRule);
            }

            return;
        }

        if (filterRule instanceof ElemHideRule) {
            cssFilter.addRule((ElemHideRule) filterRule);
            return;
        }

        if (filterRule instanceof ScriptRule) {
            scriptFilter.addRule((ScriptRule) filterRule);
            return;
        }

        if (!(filterRule instanceof ElementRule))
            return;

        contentFilter.addRule((ElementRule) filterRule);
    }

    /**
     * Same routing as addRule, but each filter stores the rule under the list id so
     * removeListRules(id) can find it.
     */
    private void addRuleWithId(FilterRule filterRule, int id) {
        if (filterRule == null)
            throw new IllegalArgumentException("filterRule");

        if (filterRule instanceof UrlRule) {
            UrlRule urlRule = (UrlRule) filterRule;

            if (urlRule.isWhiteList()) {
                if (urlRule.isDomainRule())
                    domainFilter.addListRule(id, urlRule);
                else
                    urlWhiteListFilter.addListRule(id, urlRule);
            } else {
                urlBlockingFilter.addListRule(id, urlRule);
            }

            return;
        }

        if (filterRule instanceof ElemHideRule) {
            cssFilter.addListRule(id, (ElemHideRule) filterRule);
            return;
        }

        if (filterRule instanceof ScriptRule) {
            scriptFilter.addListRule(id, (ScriptRule) filterRule);
            return;
        }

        if (!(filterRule instanceof ElementRule))
            return;

        contentFilter.addListRule(id, (ElementRule) filterRule);
    }

    /**
     * Sums the rules of one list id across all six filters, which give them up as they count
     * them: this is how a list (the user rules, id 10000) is switched off.
     */
    public int removeListRules(int id) {
        return urlBlockingFilter.removeListRules(id) +
                urlWhiteListFilter.removeListRules(id) +
                domainFilter.removeListRules(id) +
                cssFilter.removeListRules(id) +
                scriptFilter.removeListRules(id) +
                contentFilter.removeListRules(id);
    }

    /**
     * Clears all filters as a task; it is submitted when loading is interrupted.
     */
    class RemoveRulesTask implements Callable<Integer> {
        @Override
        public Integer call() {
            clearAllFilters();
            return 0;
        }
    }

    /**
     * Fills one list, or a range of it, as a task and returns the number of rules added.
     */
    class FillRulesTask implements Callable<Integer> {
        private final CountedRules<String> rules;
        private final int startPos;
        private final int endPos;

        FillRulesTask(CountedRules<String> rules, int startPos, int endPos) {
            this.rules = rules;
            this.startPos = startPos;
            this.endPos = endPos;
        }

        FillRulesTask(CountedRules<String> rules) {
            this.rules = rules;
            this.startPos = 0;
            this.endPos = 0;
        }

        @Override
        public Integer call() {
            // The pair 0, 0 means the whole list. Ranges built by splitRuleTasks always end at 1
            // or more, so they never collide with it.
            return (startPos == 0 && endPos == 0) ? addListRules(rules) : addListRulesInRange(rules, startPos, endPos);
        }
    }

    class RequestFilterInitializer {
        /**
         * With 4 cores this is 8, and initFromRules divides the total rule count by 4 to get the
         * chunk size.
         */
        final int parallelism = AppExecutors.CORE_COUNT * 2;
        private final ExecutorService executor = AppExecutors.EXECUTOR;
        private final HttpRuleSource httpSource;

        public RequestFilterInitializer(HttpRuleSource httpSource) {
            this.httpSource = httpSource;
        }

        void resetRuleState() {
            httpSource.setRulesReady(false);
            httpSource.setUpdating(false);
        }

        void beginUpdate() {
            httpSource.setRulesReady(false);
            httpSource.setUpdating(true);
        }

        void endUpdate() {
            httpSource.setRulesReady(true);
            httpSource.setUpdating(false);
        }

        /**
         * An empty or null list resets the flags and returns 0. Otherwise the source is marked as
         * updating while all tasks run. invokeAll blocks until every task finishes, so endUpdate
         * follows the completed load.
         */
        int initFromRules(List<CountedRules> countedRulesList) {
            if (CollectionUtils.isEmpty(countedRulesList)) {
                resetRuleState();
                return 0;
            }
            beginUpdate();
            int total;
            int ruleCount = sumRuleCounts(countedRulesList);
            // For example, 10000 rules on 4 cores give 10000 / 4 = 2500 rules per chunk; Math.max
            // keeps the chunk size at least 1 for tiny totals.
            int chunkSize = Math.max(1, ruleCount / (parallelism / 2));
            List<FillRulesTask> fillTasks = splitRuleTasks(countedRulesList, chunkSize);
            boolean error = false;
            List<Future<Integer>> fillResults = null;
            try {
                fillResults = executor.invokeAll(fillTasks);
            } catch (InterruptedException e) {
                error = true;
            }

            // If the wait is interrupted, the filters are cleared asynchronously on the same
            // executor and the source is left neither ready nor updating.
            if (error) {
                executor.submit(new RemoveRulesTask());
                resetRuleState();
                return 0;
            } else {
                total = 0;
            }

            // A task that failed adds nothing to the total, but the source is still marked ready
            // afterwards.
            for (int i = 0; i < fillResults.size(); i++) {
                Future<Integer> addRuleFuture = fillResults.get(i);
                try {
                    total += addRuleFuture.get();
                } catch (ExecutionException | InterruptedException ignored) {
                }
            }
            endUpdate();
            return total;
        }

        // Large lists are split into ranges of chunkSize rules, each filled by its own task.
        private List<FillRulesTask> splitRuleTasks(List<CountedRules> countedRulesList, int chunkSize) {
            int startPos;
            int endPos;
            int partitions;
            List<FillRulesTask> fillTasks = new ArrayList<>();
            for (int i = 0; i < countedRulesList.size(); i++) {
                int count = countedRulesList.get(i).getCount();
                if (count < chunkSize) {
                    fillTasks.add(new FillRulesTask(countedRulesList.get(i)));
                } else {
                    startPos = 0;
                    endPos = 0;
                    partitions = (int) Math.ceil(count * 1.0 / chunkSize);
                    for (int j = 0; j < partitions; j++) {
                        startPos = j * chunkSize;
                        // endPos grows by chunkSize on each pass, separately from startPos, so it
                        // stays one chunk ahead until it is clamped.
                        endPos = endPos + chunkSize;
                        fillTasks.add(new FillRulesTask(countedRulesList.get(i), startPos, endPos > count ? count : endPos));
                        LOGGER.info("Added list #id = " + countedRulesList.get(i).getId() + " startPos = " + (startPos) + " endPos = " + (endPos > count ? count : endPos) + " count = " + ((endPos > count ? count : endPos) - startPos));
                    }
                }
            }
            return fillTasks;
        }

        /**
         * Adds up getCount for every list; the chunk size is derived from this total.
         */
        private int sumRuleCounts(List<CountedRules> countedRulesList) {
            int ruleCount = 0;
            for (CountedRules countedRules : countedRulesList) {
                ruleCount += countedRules.getCount();
            }
            return ruleCount;
        }
    }
}
