/*
 * Describes one parsed element node. The filter walks it through findChild while it matches
 * element rules, and reads the UrlHolder for the base URL. All fields are set once in the
 * constructor, and the attribute map, child list and holder are kept by reference.
 */
package com.jallalor.logic.filters.html;

import java.util.List;
import java.util.Map;

/**
 * An HTML element as the page's parser hands it to the filter: its tag, attributes, length in the
 * page, child elements, and the page's pending base URL (from a base tag).
 */
public class HtmlCharsetResolver {
    private final String tagName;
    private final Map<String, String> attributes;
    private final int length;
    private final List<HtmlCharsetResolver> children;
    private final UrlHolder urlHolder;

    /** The second name of the app's string decoder (see KeyCodec): it decodes nothing either. */
    public static String decode(Object text) {
        // Returns the argument's string form unchanged; a null argument gives the text "null".
        return String.valueOf(text);
    }

    public HtmlCharsetResolver(String tagName, Map<String, String> attributes, int length, List<HtmlCharsetResolver> children, UrlHolder urlHolder) {
        this.tagName = tagName;
        this.attributes = attributes;
        this.length = length;
        this.children = children;
        this.urlHolder = urlHolder;
    }

    public String getTagName() {
        return tagName;
    }

    public int getLength() {
        return length;
    }

    public HtmlAttribute getAttribute(String name) {
        // A missing key gives null rather than an empty attribute, and Selector.matches treats
        // that as no match.
        String value = attributes.get(name);
        return value == null ? null : new HtmlAttribute(value);
    }

    public UrlHolder getUrlHolder() {
        return urlHolder;
    }

    /** The first child element with that tag, or null. */
    public HtmlCharsetResolver findChild(String tag) {
        // Looks only at direct children, in list order, comparing tags without case.
        for (HtmlCharsetResolver child : children) {
            if (tag.equalsIgnoreCase(child.tagName)) {
                return child;
            }
        }
        return null;
    }
}
