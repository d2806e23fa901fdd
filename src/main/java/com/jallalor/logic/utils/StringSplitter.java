/*
 * Escapes text with commons-lang for inline scripts, and percent-encodes the characters that would
 * break out of a quoted attribute.
 */
package com.jallalor.logic.utils;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/** Escapes text for where the filter puts it: JavaScript strings and HTML attributes. */
public final class StringSplitter {
    public static String escapeScript(String script) {
        return StringEscapeUtils.escapeJavaScript(script);
    }

    public static String escapeSelectors(String selectors) {
        return escapeScript(selectors);
    }

    /** Percent-encodes what would end an attribute or a tag; "&amp;" stays as it is. */
    public static String escapeUrl(String url) {
        // E.g. 'a b"c' becomes 'a%20b%22c'; a null url returns null.
        return StringUtils.replaceEach(url, new String[]{"\"", "'", "<", ">", " "}, new String[]{"%22", "%27", "%3C", "%3E", "%20"});
    }
}
