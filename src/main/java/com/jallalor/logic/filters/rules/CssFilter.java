/*
 * Turns the element-hiding rule list into page text: selector lists for the hiding style, and
 * joined style sheets. Every method first runs the rules through CosmeticRule.applying, so
 * exceptions cancel matching bodies. It then splits on the css flag: rules with it unset give
 * selectors, and rules with it set give style sheets.
 */
package com.jallalor.logic.filters.rules;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** Element-hiding selectors and style sheets ("##", "#$#") for the pages of a domain. */
public class CssFilter extends RuleFilter<ElemHideRule> {
    public List<String> getGenericSelectors() {
        List<String> selectors = new ArrayList<>();
        // Asks applying for a null domain, then keeps only generic selector rules.
        for (Pair<Integer, ElemHideRule> entry : CosmeticRule.applying(rules(), null, true)) {
            if (!entry.second.css && entry.second.isGeneric()) {
                selectors.add(entry.second.body);
            }
        }
        return selectors;
    }

    /**
     * The selectors that apply on domain (a null domain: generic ones only), the generic ones only
     * when includeGeneric, at most maxCount of them unless it is -1.
     */
    public List<String> getSelectors(boolean includeGeneric, String domain, int maxCount) {
        List<String> selectors = new ArrayList<>();
        for (Pair<Integer, ElemHideRule> entry : CosmeticRule.applying(rules(), domain, includeGeneric)) {
            // Rules past the limit are skipped rather than ending the loop, and a maxCount of 0,
            // or any negative value other than -1, gives an empty list. Example: maxCount 2 with
            // three selectors keeps the first two in list order.
            if (!entry.second.css && (maxCount == -1 || selectors.size() < maxCount)) {
                selectors.add(entry.second.body);
            }
        }
        return selectors;
    }

    public String getDomainCss(String domain, boolean includeGeneric) {
        StringBuilder css = new StringBuilder();
        for (Pair<Integer, ElemHideRule> entry : CosmeticRule.applying(rules(), domain, includeGeneric)) {
            if (entry.second.css) {
                // Each sheet ends with a newline; with no CSS rules the result is an empty string.
                css.append(entry.second.body).append('\n');
            }
        }
        return css.toString();
    }
}
