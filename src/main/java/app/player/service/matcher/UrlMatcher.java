/*
 * Compiles the regex once. matches uses find, so an unanchored pattern can hit anywhere in the
 * url, and a null url is never a match.
 */
package app.player.service.matcher;

import java.util.regex.Pattern;

/** Tells whether a url has a given form. */
public class UrlMatcher {
    public final Pattern pattern;

    public UrlMatcher(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public boolean matches(String url) {
        return url != null && pattern.matcher(url).find();
    }
}
