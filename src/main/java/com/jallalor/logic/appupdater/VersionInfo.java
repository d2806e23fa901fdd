/*
 * Keeps the first run of digits and dot-separated digit groups found in the text.
 */
package com.jallalor.logic.appupdater;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A version number ("2.1.30"), taken from the text around it ("v2.1.30 beta"); empty when there is none. */
public class VersionInfo {
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)*");

    private final String version;

    public VersionInfo(String text) {
        Matcher matcher = NUMBER.matcher(text == null ? "" : text);
        // find takes only the first match, so "1.2 and 3.4" gives "1.2", and a trailing dot is
        // left out, so "5." gives "5".
        version = matcher.find() ? matcher.group() : "";
    }

    @Override
    public String toString() {
        return version;
    }
}
