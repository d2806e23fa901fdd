/*
 * A CosmeticRule whose css flag tells style-sheet rules from selector rules.
 */
package com.jallalor.logic.filters.rules;

/**
 * "domains##selector" hides the elements a CSS selector picks; "domains#$#css" adds a style
 * sheet. Their "#@#" and "#@$#" forms are exceptions.
 */
public class ElemHideRule extends CosmeticRule {
    /**
     * CssFilter reads it: true sends the body to getDomainCss, false to the selector lists.
     */
    final boolean css;

    ElemHideRule(String ruleText, String domains, boolean whiteList, String body, boolean css) {
        super(ruleText, domains, whiteList, body);
        this.css = css;
    }
}
