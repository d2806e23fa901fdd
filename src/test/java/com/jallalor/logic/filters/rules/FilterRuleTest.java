/*
 * Plain JUnit tests parse single rule lines with FilterRule.parse, load them into a UrlFilter for
 * address rules or a CssFilter for element hiding, and check what each one matches. They cover
 * anchors and separators, the type, party, case and domain options, $important, page-level
 * exceptions, hiding exceptions and refused lines.
 */
package com.jallalor.logic.filters.rules;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rule syntax the request filter rests on: options, exceptions and domains. */
public class FilterRuleTest {
    private static UrlFilter urlFilter(String... rules) {
        UrlFilter filter = new UrlFilter();
        for (String rule : rules) {
            filter.addRule((UrlRule) FilterRule.parse(rule));
        }
        return filter;
    }

    /**
     * A match is any non-null result from findMatch; its last argument true lets rules without a
     * domain option count as well.
     */
    private static boolean matches(UrlFilter filter, String url, String referrer, ContentType type) {
        return filter.findMatch(url, referrer, null, false, type, true) != null;
    }

    @Test
    public void patternAnchorsAndSeparators() {
        UrlFilter filter = urlFilter("||ads.example.com^", "|http://start.com/", "/banner[0-9]+\\.gif/", "end.js|");
        // || anchors at a label of the host, so cdn.ads.example.com matches but badads.example.com
        // does not, and ^ needs a separator or the end, so ads.example.community fails.
        assertTrue(matches(filter, "https://cdn.ads.example.com/x.js", null, ContentType.SCRIPT));
        assertFalse(matches(filter, "https://ads.example.community/x.js", null, ContentType.SCRIPT));
        assertFalse(matches(filter, "https://badads.example.com/", null, ContentType.SCRIPT));
        // A single leading | anchors at the start of the address and a trailing | at its end, so
        // start.com inside a query, or ?v=1 after end.js, stops the match.
        assertTrue(matches(filter, "http://start.com/a", null, ContentType.OTHER));
        assertFalse(matches(filter, "http://x.com/?u=http://start.com/", null, ContentType.OTHER));
        assertTrue(matches(filter, "http://x.com/banner42.gif", null, ContentType.IMAGE));
        assertFalse(matches(filter, "http://x.com/end.js?v=1", null, ContentType.SCRIPT));
    }

    @Test
    public void optionsLimitContentTypeThirdPartyAndCase() {
        UrlFilter scripts = urlFilter("||cdn.com^$script,third-party");
        // $script limits the rule to script requests, and third-party to requests whose referrer
        // is on another site.
        assertTrue(matches(scripts, "http://cdn.com/a.js", "http://site.com/", ContentType.SCRIPT));
        assertFalse(matches(scripts, "http://cdn.com/a.png", "http://site.com/", ContentType.IMAGE));
        // same registrable domain, and no referrer at all, are first party
        assertFalse(matches(scripts, "http://cdn.com/a.js", "http://www.cdn.com/", ContentType.SCRIPT));
        assertFalse(matches(scripts, "http://cdn.com/a.js", null, ContentType.SCRIPT));

        UrlFilter notImages = urlFilter("/track/$~image,match-case");
        // ~image skips images only, and match-case makes TRACK miss the lower-case pattern.
        assertTrue(matches(notImages, "http://x.com/track/1", null, ContentType.OTHER));
        assertFalse(matches(notImages, "http://x.com/track/1.gif", null, ContentType.IMAGE));
        assertFalse(matches(notImages, "http://x.com/TRACK/1", null, ContentType.OTHER));
    }

    @Test
    public void importantRuleIsPreferredAndPageOptionsOnlyMeetDocuments() {
        UrlFilter filter = urlFilter("||x.com^", "||x.com^$important");
        // Both rules match; findMatch returns the $important one.
        assertTrue(filter.findMatch("http://x.com/a", null, null, false, ContentType.OTHER, true).second.isImportant());

        UrlRule elemhide = (UrlRule) FilterRule.parse("@@||x.com^$elemhide");
        UrlFilter exceptions = new UrlFilter();
        exceptions.addRule(elemhide);
        assertTrue(elemhide.isElemhide() && !elemhide.isDocumentWhiteList());
        // An $elemhide exception meets the document request but not a script on the page.
        assertFalse(matches(exceptions, "http://x.com/a.js", null, ContentType.SCRIPT));
        assertTrue(matches(exceptions, "http://x.com/", null, ContentType.DOCUMENT));
        assertTrue(((UrlRule) FilterRule.parse("@@||x.com^$document")).isDocumentWhiteList());
        // isDomainRule holds for a bare domain anchor ending in ^ and not once a path follows.
        assertTrue(((UrlRule) FilterRule.parse("@@||x.com^")).isDomainRule());
        assertFalse(((UrlRule) FilterRule.parse("@@||x.com/path")).isDomainRule());
    }

    @Test
    public void domainOptionCoversSubdomainsAndExclusions() {
        UrlFilter filter = urlFilter("/ad.js$domain=site.com|~shop.site.com");
        assertTrue(matches(filter, "http://cdn.com/ad.js", "http://www.site.com/", ContentType.SCRIPT));
        assertFalse(matches(filter, "http://cdn.com/ad.js", "http://shop.site.com/", ContentType.SCRIPT));
        assertFalse(matches(filter, "http://cdn.com/ad.js", "http://other.com/", ContentType.SCRIPT));
        // generic rules can be left out ($genericblock), domain rules not
        assertNull(urlFilter("/ad.js").findMatch("http://cdn.com/ad.js", null, null, false, ContentType.SCRIPT, false));
        // The same address with false still matches here, because this rule names its domains.
        assertNotNull(filter.findMatch("http://cdn.com/ad.js", "http://site.com/", null, false, ContentType.SCRIPT, false));
    }

    @Test
    public void elementHidingExceptionsAndDomains() {
        CssFilter css = new CssFilter();
        // The site.com#@#.ad exception takes the generic .ad off site.com and its subdomains, and
        // news.site.com is excluded from .banner, so it gets nothing; true adds generic selectors
        // and false keeps only domain ones, as other.com shows.
        for (String rule : new String[]{"##.ad", "site.com,~news.site.com##.banner", "other.com##.side", "site.com#@#.ad", "site.com#$#body{margin:0}"}) {
            css.addRule((ElemHideRule) FilterRule.parse(rule));
        }
        assertEquals("[.banner]", css.getSelectors(true, "www.site.com", -1).toString());
        assertEquals("[]", css.getSelectors(true, "news.site.com", -1).toString());
        assertEquals("[.ad, .side]", css.getSelectors(true, "other.com", -1).toString());
        assertEquals("[.side]", css.getSelectors(false, "other.com", -1).toString());
        assertEquals("[.ad]", css.getGenericSelectors().toString());
        // The #$# rule's CSS is returned as its own line.
        assertEquals("body{margin:0}\n", css.getDomainCss("site.com", true));
    }

    @Test
    public void malformedRulesAreRefusedAndCommentsGiveNothing() {
        // Comments, blank lines and the bracketed header give null rather than a rule.
        assertNull(FilterRule.parse("! a comment"));
        assertNull(FilterRule.parse("   "));
        assertNull(FilterRule.parse("[Adblock Plus 2.0]"));
        // Each bad line must throw IllegalArgumentException: an unknown option, a negated
        // $important, an unclosed regex, an empty selector and the last line; fail() trips if
        // parse returns.
        for (String bad : new String[]{"||x.com^$bogus", "||x.com^$~important", "/a[/", "site.com##", "$$div[class=ad"}) {
            try {
                FilterRule.parse(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
