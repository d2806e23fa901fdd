/*
 * Scans the URL rules in the order they were added. It returns the first $important rule that
 * meets the request as soon as it finds it; otherwise it returns the first rule that met it, or
 * null. The page host and the third-party flag are worked out once, then passed to every rule's
 * matches. The result may be a blocking rule or an exception, and findMatch does not tell the two
 * apart.
 */
package com.jallalor.logic.filters.rules;

import android.util.Pair;

/** Finds the URL rule (with its list id) that a request meets. */
public class UrlFilter extends RuleFilter<UrlRule> {
    /**
     * referrer is the page the request comes from; type, when given, names the content type in
     * place of contentType, and cssOnly makes it a style sheet. An $important rule wins over the
     * others; generic rules (not limited to domains) count only when allowGeneric.
     */
    public Pair<Integer, UrlRule> findMatch(String url, String referrer, String type, boolean cssOnly, ContentType contentType, boolean allowGeneric) {
        String host = FilterRule.hostOf(url);
        if (host == null) {
            return null;
        }
        String referrerHost = FilterRule.hostOf(referrer);
        String pageHost = referrerHost != null ? referrerHost : host;
        boolean thirdParty = referrerHost != null && !FilterRule.siteOf(host).equals(FilterRule.siteOf(referrerHost));
        ContentType requestType = type != null ? ContentType.fromName(type) : cssOnly ? ContentType.STYLESHEET : contentType;
        Pair<Integer, UrlRule> found = null;
        for (Pair<Integer, UrlRule> entry : rules()) {
            UrlRule rule = entry.second;
            if ((allowGeneric || !rule.isGeneric()) && rule.matches(url, pageHost, thirdParty, requestType)) {
                if (rule.isImportant()) {
                    return entry;
                }
                if (found == null) {
                    found = entry;
                }
            }
        }
        return found;
    }
}
