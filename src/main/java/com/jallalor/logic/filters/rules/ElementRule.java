/*
 * Parses an element rule's body into a chain of selectors split on ">", each a tag plus the
 * attribute substrings it needs. matches tests only the first selector against a candidate
 * element, and findTargetElement follows the rest through first children to the element that is
 * acted on. Parsing happens once in the constructor, which rejects any part the pattern cannot
 * read.
 */
package com.jallalor.logic.filters.rules;

import com.jallalor.logic.filters.html.HtmlAttribute;
import com.jallalor.logic.filters.html.HtmlCharsetResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * "domains$$tag[attr="value"]..." removes the HTML elements of that tag whose attributes contain
 * the values. "... > tag[...]" steps into a child: the rule then targets the child element
 * reached that way (its nested selectors) instead of the one it matched.
 */
public class ElementRule extends CosmeticRule {
    /**
     * A whole part must be a tag name starting with a letter, followed by zero or more
     * [name="value"] groups; spaces between groups or single quotes fail.
     */
    private static final Pattern SELECTOR = Pattern.compile("([a-zA-Z][a-zA-Z0-9-]*)((?:\\[[^=\\]]+=\"[^\"]*\"\\])*)");
    private static final Pattern ATTRIBUTE = Pattern.compile("\\[([^=\\]]+)=\"([^\"]*)\"\\]");
    private final List<Selector> selectors = new ArrayList<>();

    ElementRule(String ruleText, String domains, boolean whiteList, String body) {
        super(ruleText, domains, whiteList, body);
        // Split always yields at least one part and an empty body fails the pattern, so a built
        // rule always has a first selector. Example: div[class="ad"] > a[href="x"] gives the
        // selectors div and a.
        for (String part : body.split(">")) {
            Matcher matcher = SELECTOR.matcher(part.trim());
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Cannot parse element selector " + part);
            }
            selectors.add(new Selector(matcher.group(1), matcher.group(2)));
        }
    }

    boolean matches(HtmlCharsetResolver element) {
        return selectors.get(0).matches(element);
    }

    public List<Selector> getNestedSelectors() {
        return selectors.subList(1, selectors.size());
    }

    /** The child reached from a matched element through the nested selectors, or null. */
    public HtmlCharsetResolver findTargetElement(HtmlCharsetResolver element) {
        HtmlCharsetResolver current = element;
        for (Selector selector : getNestedSelectors()) {
            // Only the first child with that tag is tried: if its attributes fail, siblings are
            // not searched and null comes back. With no nested selectors the matched element
            // itself is returned.
            current = current.findChild(selector.tag);
            if (current == null || !selector.matches(current)) {
                return null;
            }
        }
        return current;
    }

    public static class Selector {
        final String tag;
        final Map<String, String> attributes = new LinkedHashMap<>();

        Selector(String tag, String attributeText) {
            this.tag = tag;
            Matcher matcher = ATTRIBUTE.matcher(attributeText);
            while (matcher.find()) {
                // Names are trimmed and values kept as written; a repeated name keeps its last
                // value.
                attributes.put(matcher.group(1).trim(), matcher.group(2));
            }
        }

        boolean matches(HtmlCharsetResolver element) {
            if (!tag.equalsIgnoreCase(element.getTagName())) {
                return false;
            }
            for (Map.Entry<String, String> expected : attributes.entrySet()) {
                HtmlAttribute attribute = element.getAttribute(expected.getKey());
                // A substring test: [class="ad"] also matches class "ad-banner header".
                if (attribute == null || attribute.getValue() == null || !attribute.getValue().contains(expected.getValue())) {
                    return false;
                }
            }
            return true;
        }
    }
}
