/*
 * Picks the element rule for an HTML element on a page. It runs the list through
 * CosmeticRule.applying with generic rules included, so exceptions on the domain are honoured.
 */
package com.jallalor.logic.filters.rules;

import android.util.Pair;

import com.jallalor.logic.filters.html.HtmlCharsetResolver;

/** HTML element rules ("$$") for the pages of a domain. */
public class ContentFilter extends RuleFilter<ElementRule> {
    /** True when no element rule applies on the domain, so its pages need no HTML filtering. */
    public boolean isDisabled(String domain) {
        return CosmeticRule.applying(rules(), domain, true).isEmpty();
    }

    public Pair<Integer, ElementRule> findMatch(HtmlCharsetResolver element, String domain) {
        // The first matching rule in list order wins, and the list is rebuilt on every call. Only
        // the rule's first selector is tested here.
        for (Pair<Integer, ElementRule> entry : CosmeticRule.applying(rules(), domain, true)) {
            if (entry.second.matches(element)) {
                return entry;
            }
        }
        return null;
    }
}
