/*
 * Immutable record of one element-rule hit, collected in RequestContext.getMatches for the filter
 * to apply later.
 */
package com.jallalor.logic.filters.html;

import com.jallalor.logic.filters.rules.ElementRule;

/**
 * An element an element rule matched, with the rule's list id; replacement is the HTML put in its
 * place (null: the element is removed).
 */
public class HtmlMatch {
    /**
     * Id of the filter list the rule came from, as paired with it in the rule lists.
     */
    public final int listId;
    public final HtmlCharsetResolver element;
    public final ElementRule rule;
    public final String replacement;

    public HtmlMatch(int listId, HtmlCharsetResolver element, ElementRule rule, String replacement) {
        this.listId = listId;
        this.element = element;
        this.rule = rule;
        this.replacement = replacement;
    }
}
