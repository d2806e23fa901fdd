/*
 * Immutable holder for one attribute value, built by HtmlCharsetResolver.getAttribute.
 */
package com.jallalor.logic.filters.html;

/** The value of an HTML element's attribute. */
public class HtmlAttribute {
    private final String value;

    public HtmlAttribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
