/*
 * Turns one line of a filter list into a rule object and holds what every rule shares: the raw
 * text, the exception flag and the included and excluded domain sets. parse picks the subclass
 * from the first cosmetic marker in the line. The text before the marker becomes the domains and
 * the text after it the body; a line with no marker becomes a UrlRule. UrlRule fills the domain
 * sets through addDomains while it is being built, and isPermitted and isGeneric read them
 * afterwards. UrlFilter uses hostOf and siteOf to find the page host and to tell whether a request
 * is third-party.
 */
package com.jallalor.logic.filters.rules;

import com.google.common.net.InternetDomainName;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One line of a filter list: a URL rule, or a cosmetic rule ("##" element hiding, "#$#" CSS,
 * "#%#" script, "$$" HTML element) whose "@" form is an exception. A rule may be limited to
 * domains (and their subdomains); "~domain" excludes one.
 */
public abstract class FilterRule {
    /**
     * The first alternative matches "#", an optional "@", an optional "$" or "%", then "#". The
     * second matches "$", an optional "@", then "$". So "##", "#@#", "#$#", "#@%#", "$$" and "$@$"
     * all match, and the first match found in the line decides the kind.
     */
    private static final Pattern COSMETIC_MARKER = Pattern.compile("#@?[$%]?#|\\$@?\\$");
    public final String ruleText;
    private final boolean whiteList;
    /**
     * These are sets, so a domain listed twice counts once; entries are stored lowercased and
     * without the "~".
     */
    private final Set<String> permittedDomains = new HashSet<>();
    private final Set<String> restrictedDomains = new HashSet<>();

    FilterRule(String ruleText, boolean whiteList) {
        this.ruleText = ruleText;
        this.whiteList = whiteList;
    }

    /**
     * Gives null for a blank line, a comment ("!") or a list header ("["), and throws
     * IllegalArgumentException for a rule it cannot read.
     */
    public static FilterRule parse(String text) {
        String line = text == null ? "" : text.trim();
        if (line.isEmpty() || line.startsWith("!") || line.startsWith("[")) {
            return null;
        }
        // A marker anywhere in the line makes it cosmetic; only a line with no marker at all is
        // read as a URL rule.
        Matcher marker = COSMETIC_MARKER.matcher(line);
        if (!marker.find()) {
            return new UrlRule(line);
        }
        String kind = marker.group();
        // Example: "example.com#@#.ad" gives domains "example.com", kind "#@#" and body ".ad".
        // That makes an exception ElemHideRule whose CSS flag is false.
        String domains = line.substring(0, marker.start());
        String body = line.substring(marker.end()).trim();
        if (body.isEmpty()) {
            throw new IllegalArgumentException("Empty rule body: " + line);
        }
        boolean exception = kind.contains("@");
        if (kind.startsWith("$")) {
            return new ElementRule(line, domains, exception, body);
        }
        if (kind.contains("%")) {
            return new ScriptRule(line, domains, exception, body);
        }
        return new ElemHideRule(line, domains, exception, body, kind.contains("$"));
    }

    public boolean isWhiteList() {
        return whiteList;
    }

    void addDomains(String list, String separator) {
        // String.split takes a regex, which is why UrlRule passes its pipe separator escaped;
        // empty entries are skipped.
        for (String domain : list.toLowerCase(Locale.ROOT).split(separator)) {
            domain = domain.trim();
            if (domain.startsWith("~")) {
                restrictedDomains.add(domain.substring(1));
            } else if (!domain.isEmpty()) {
                permittedDomains.add(domain);
            }
        }
    }

    /** A generic rule is not limited to some domains (it may still exclude some). */
    boolean isGeneric() {
        return permittedDomains.isEmpty();
    }

    /** A null domain (no page known) is allowed only by generic rules. */
    boolean isPermitted(String domain) {
        String host = domain == null ? null : domain.toLowerCase(Locale.ROOT);
        // Exclusions are checked first. So "example.com,~ads.example.com" refuses ads.example.com
        // and its subdomains even though example.com is listed.
        if (host != null && inDomains(host, restrictedDomains)) {
            return false;
        }
        return permittedDomains.isEmpty() || (host != null && inDomains(host, permittedDomains));
    }

    private static boolean inDomains(String host, Set<String> domains) {
        for (String domain : domains) {
            // The leading dot keeps the match on a label boundary: a.example.com is in
            // example.com, but badexample.com is not.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    static String hostOf(String url) {
        try {
            // Returns null for a null or malformed URL, and findMatch reads a null host as no
            // match.
            return url == null ? null : new URL(url).getHost().toLowerCase(Locale.ROOT);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** The registrable domain (example.co.uk for a.example.co.uk), or the host itself. */
    static String siteOf(String host) {
        try {
            InternetDomainName name = InternetDomainName.from(host);
            // A host that is itself a public suffix, or whose suffix is not known, comes back
            // unchanged, as does any name InternetDomainName rejects.
            return name.isUnderPublicSuffix() ? name.topPrivateDomain().toString() : host;
        } catch (IllegalArgumentException e) {
            return host;
        }
    }

    @Override
    public String toString() {
        return ruleText;
    }
}
