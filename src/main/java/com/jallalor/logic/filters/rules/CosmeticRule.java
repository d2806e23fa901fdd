/*
 * Base of the page-level rules. It keeps the text after the marker as body and leaves domain
 * parsing to FilterRule.addDomains with comma separators. applying is the shared filter that the
 * element and CSS rule sets run their lists through.
 */
package com.jallalor.logic.filters.rules;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A rule applied inside pages: "domains" + marker + body, where the domains are a comma list. An
 * exception ("@" marker) cancels the rules with the same body on its domains.
 */
abstract class CosmeticRule extends FilterRule {
    final String body;

    CosmeticRule(String ruleText, String domains, boolean whiteList, String body) {
        super(ruleText, whiteList);
        this.body = body;
        addDomains(domains, ",");
    }

    /**
     * The rules (with their list ids) that apply on a domain: not exceptions, generic ones only
     * when includeGeneric, and none whose body an exception cancels there.
     */
    static <R extends CosmeticRule> List<Pair<Integer, R>> applying(List<Pair<Integer, R>> rules, String domain, boolean includeGeneric) {
        // The first pass collects the bodies of exceptions permitted on the domain. Only the body
        // text is compared, so "example.com#@#.ad" cancels "example.com##.ad" there.
        Set<String> cancelled = new HashSet<>();
        for (Pair<Integer, R> entry : rules) {
            if (entry.second.isWhiteList() && entry.second.isPermitted(domain)) {
                cancelled.add(entry.second.body);
            }
        }
        List<Pair<Integer, R>> result = new ArrayList<>();
        for (Pair<Integer, R> entry : rules) {
            R rule = entry.second;
            // The second pass keeps input order, and exception rules themselves are never
            // returned.
            if (!rule.isWhiteList() && (includeGeneric || !rule.isGeneric()) && rule.isPermitted(domain) && !cancelled.contains(rule.body)) {
                result.add(entry);
            }
        }
        return result;
    }
}
