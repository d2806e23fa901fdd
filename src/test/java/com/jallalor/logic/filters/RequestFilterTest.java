/*
 * Robolectric tests feed rule lines to a RequestFilter and pass it GET requests built by
 * request(), with an optional Referer as the page they come from. filterRequest gives null when a
 * request passes and an HttpFilterRegistry with a placeholder response when it is blocked;
 * buildFilterHeader gives a content script address whose key, read by key(), finds the
 * ContentScript in the RuleStorage.
 */
package com.jallalor.logic.filters;

import android.util.Pair;

import com.jallalor.logic.filters.http.HttpFilterRegistry;
import com.jallalor.logic.filters.http.HttpRequest;
import com.jallalor.logic.filters.http.HttpRuleSource;
import com.jallalor.logic.filters.rules.ContentScript;
import com.jallalor.logic.filters.rules.CountedRules;
import com.jallalor.logic.filters.rules.RuleStorage;
import com.jallalor.logic.proxy.ProxyManager;
import com.jallalor.logic.proxy.filter.proxy.ServerProtocolType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestFilterTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty storage and filter.
     */
    private final RuleStorage storage = new RuleStorage();
    private final RequestFilter filter = new RequestFilter(storage);

    private static RequestContext request(String url, String referrer) throws Exception {
        HttpRequest request = new HttpRequest("GET", new URL(url), ServerProtocolType.http);
        if (referrer != null) {
            request.setHeader("Referer", referrer);
        }
        return new RequestContext(request);
    }

    private static String key(String injectionHeader) {
        // The key is the digits after p=, following either ? or ; in the header; the header is the
        // failure message.
        Matcher key = Pattern.compile("[?;]p=(\\d+)").matcher(injectionHeader);
        assertTrue(injectionHeader, key.find());
        return key.group(1);
    }

    private HttpFilterRegistry filter(String url, String referrer) throws Exception {
        return filter.filterRequest(request(url, referrer));
    }

    @Test
    public void blockingRuleBlocksWithAPlaceholderForTheContentType() throws Exception {
        // The placeholder follows the type: a .png address gets image/png bytes, whose PNG
        // signature puts PNG at offsets 1 to 3; .js gets text/javascript; and an address with no
        // extension takes video/mp4 from the $mp4 option.
        filter.addRules(Arrays.asList("||ads.com^", "||video.com^$mp4"));
        HttpFilterRegistry image = filter("http://ads.com/b.png", "http://site.com/");
        assertEquals(200, image.statusCode);
        assertEquals("image/png", image.contentType);
        assertEquals("PNG", new String(image.body, 1, 3));
        assertEquals("text/javascript", filter("http://ads.com/a.js", "http://site.com/").contentType);
        assertEquals("video/mp4", filter("http://video.com/clip", "http://site.com/").contentType);
    }

    @Test
    public void exceptionPassesAndNoMatchPasses() throws Exception {
        // The exception wins for ok.js: the request passes and the context records the rule that
        // let it through; other files under /ads/ stay blocked.
        filter.addRules(Arrays.asList("||site.com/ads/", "@@||site.com/ads/ok.js"));
        RequestContext allowed = request("http://site.com/ads/ok.js", "http://site.com/");
        assertNull(filter.filterRequest(allowed));
        assertNotNull(allowed.getWhiteListRule());
        assertNotNull(filter("http://site.com/ads/other.js", "http://site.com/"));
        assertNull(filter("http://site.com/news/a.js", "http://site.com/"));
    }

    @Test
    public void importantBlockingWinsOverExceptionButDocumentExceptionWinsOverAll() throws Exception {
        // $important beats an ordinary exception, but a $document exception for the referring page
        // lets even that request through.
        filter.addRules(Arrays.asList("||ads.com^$important", "@@||ads.com/ok.js", "@@||trusted.com^$document"));
        assertNotNull(filter("http://ads.com/ok.js", "http://site.com/"));
        assertNull(filter("http://ads.com/ok.js", "http://trusted.com/page"));
    }

    @Test
    public void elementHidingRuleYieldsItsSelectorsForItsDomain() throws Exception {
        filter.addRules(Arrays.asList("site.com##.ad", "other.com##.banner", "##.generic"));
        RequestContext page = request("http://www.site.com/", null);
        assertNull(filter.filterRequest(page));
        String header = filter.buildFilterHeader(page);
        assertTrue(header, header.startsWith("//www.site.com/jallalor-content.js?"));
        ContentScript script = storage.get(key(header));
        // domainSelectors carries the generic selectors after the domain ones, so the test strips
        // them; genericSelectors holds them alone.
        assertEquals(".ad", script.domainSelectors.replace(",.generic", ""));
        assertEquals(".generic", script.genericSelectors);
        assertTrue(new String(script.getData(), "UTF-8").contains("display:none"));
    }

    @Test
    public void elemhideExceptionTurnsOffSelectorsForItsPages() throws Exception {
        filter.addRules(Arrays.asList("##.ad", "@@||site.com^$elemhide"));
        RequestContext page = request("http://site.com/", null);
        assertNull(filter.filterRequest(page));
        // The $elemhide exception turns CSS injection off, yet a header and script are still
        // built, with no domain selectors.
        assertFalse(page.isInjectCss());
        String header = filter.buildFilterHeader(page);
        assertNull(storage.get(key(header)).domainSelectors);
    }

    @Test
    public void shortDomainHashStillGivesAKey() throws Exception {
        // "a".hashCode() is 97: fewer digits than the key's 7
        String header = filter.buildFilterHeader(request("http://a/", null));
        // The key is the plain hash, not padded to seven digits.
        assertEquals("97", key(header));
    }

    @Test
    public void malformedRuleIsRefusedAsTheCodeSays() throws Exception {
        // A refused line comes back with its text and a message naming the bad option; a comment
        // gives a null first part.
        Pair<String, String> refused = filter.parseAndAddRule(1, "||ads.com^$bogus");
        assertEquals("||ads.com^$bogus", refused.first);
        assertTrue(refused.second, refused.second.contains("bogus"));
        Pair<String, String> comment = filter.parseAndAddRule(1, "! comment");
        assertNull(comment.first);
        assertFalse(filter.addRuleFromLine("||ads.com^$bogus", 1));
        // addRuleString raises nothing for the bad line and adds nothing, so the request passes.
        filter.addRuleString("||ads.com^$bogus");
        assertNull(filter("http://ads.com/a.js", "http://site.com/"));
    }

    @Test
    public void userRulesTakeEffectInTheLiveFilterAndLeaveIt() throws Exception {
        // This is the shared live filter, so the test clears it at the end and leaves no rules for
        // other tests.
        RequestFilter live = ProxyManager.getInstance().getProxy().getRequestFilter();
        live.addListRules(new CountedRules<>(1, Collections.singletonList("||list.com^")));
        // Rules are kept per list id, here 1 and 10000; addListRules counts only real rules, so
        // the comment line leaves 1, and removing list 10000 takes just its rule while list 1
        // still blocks.
        assertEquals(1, live.addListRules(new CountedRules<>(10000, Arrays.asList("||user.com^", "! note"))));
        assertNotNull(live.filterRequest(request("http://user.com/a.js", "http://site.com/")));
        assertEquals(1, live.removeListRules(10000));
        assertNull(live.filterRequest(request("http://user.com/a.js", "http://site.com/")));
        assertNotNull(live.filterRequest(request("http://list.com/a.js", "http://site.com/")));
        live.clearAllFilters();
    }

    @Test
    public void rulesCanBeInitializedAgainOnTheSharedExecutor() throws Exception {
        filter.setHttpSource(new HttpRuleSource());
        List<CountedRules> lists = Arrays.asList(new CountedRules<>(1, Arrays.asList("||a.com^", "||b.com^", "bad$bogus")),
                new CountedRules<>(2, Collections.nCopies(20, "##.ad")));
        // 22 is the two good rules of list 1 plus the 20 copies in list 2, with the bogus line not
        // counted; a second run after clearAllFilters counts the same.
        assertEquals(22, filter.initializeRules(lists));
        filter.clearAllFilters();
        assertEquals(22, filter.initializeRules(lists));
        assertNotNull(filter("http://b.com/x.js", "http://site.com/"));
        // Removal reports each list's own count: 2 and 20.
        assertArrayEquals(new int[]{2, 20}, new int[]{filter.removeListRules(1), filter.removeListRules(2)});
    }
}
