/*
 * Compiles one URL rule into the tests that matches applies to a request. The constructor strips
 * "@@", splits the options off at the last "$" and parses them into bits, flags and a type set.
 * Only after that does it build the regex, because $match-case sets the regex's case flag. matches
 * combines the content types, the third-party setting, the domain limits from FilterRule and the
 * pattern. The remaining accessors expose option bits to the code that decides what a match does.
 */
package com.jallalor.logic.filters.rules;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A URL rule: "pattern$options", an exception when it starts with "@@". The pattern is a
 * "/regex/" or the filter syntax ("||" a host and its subdomains, "|" an end of the URL, "^" a
 * separator, "*" anything). An unknown option makes the rule unreadable.
 */
public class UrlRule extends FilterRule {
    /**
     * Matches a pattern that is only "||host^", such as "||ads.example.com^", but not
     * "||ads.example.com^/path".
     */
    private static final Pattern HOST_ONLY = Pattern.compile("\\|\\|[a-z0-9.-]+\\^", Pattern.CASE_INSENSITIVE);
    /**
     * Maps the names of options that only set a bit in options; the static block below fills it
     * once.
     */
    private static final Map<String, UrlFilterRuleOption> OPTIONS = new HashMap<>();
    /** What a "$document" exception turns off in its pages: everything. */
    private static final int DOCUMENT_OPTIONS = UrlFilterRuleOption.WhiteListOptions.getValue() | UrlFilterRuleOption.UrlBlock.getValue();
    private final Pattern pattern;
    private final boolean domainRule;
    /**
     * A bit set: the OR of getValue() for each flag option given, plus all of DOCUMENT_OPTIONS for
     * a $document exception.
     */
    private int options;
    private boolean important;
    private boolean document;
    /**
     * Null when the rule says nothing, so both kinds of request match. "~third-party" sets it to
     * false, which meets only first-party requests.
     */
    private Boolean thirdParty;
    private String redirect;
    /**
     * Null means the rule meets every content type, a null type included.
     */
    private EnumSet<ContentType> types;

    static {
        String[] names = {"elemhide", "third-party", "content", "jsinject", "urlblock", "popup", "empty", "match-case",
                "mp4", "generichide", "genericblock", "stealth", "extension"};
        UrlFilterRuleOption[] values = {UrlFilterRuleOption.Elemhide, UrlFilterRuleOption.ThirdParty, UrlFilterRuleOption.Content,
                UrlFilterRuleOption.JsInject, UrlFilterRuleOption.UrlBlock, UrlFilterRuleOption.BlockPopups,
                UrlFilterRuleOption.EmptyResponse, UrlFilterRuleOption.MatchCase, UrlFilterRuleOption.Mp4,
                UrlFilterRuleOption.GenericHide, UrlFilterRuleOption.GenericBlock, UrlFilterRuleOption.Stealth,
                UrlFilterRuleOption.ExtensionInject};
        // names and values are paired by index, so the two arrays must keep the same length and
        // order.
        for (int i = 0; i < names.length; i++) {
            OPTIONS.put(names[i], values[i]);
        }
    }

    UrlRule(String text) {
        super(text, text.startsWith("@@"));
        String rule = isWhiteList() ? text.substring(2) : text;
        // The last "$" starts the options: "/a$b/$important" keeps "/a$b/" as its pattern and
        // "important" as its options.
        int dollar = rule.lastIndexOf('$');
        String patternText = dollar < 0 ? rule : rule.substring(0, dollar);
        if (dollar >= 0) {
            parseOptions(rule.substring(dollar + 1));
        }
        // Only an exception with no options at all can be a domain rule.
        domainRule = isWhiteList() && dollar < 0 && HOST_ONLY.matcher(patternText).matches();
        // This must come after parseOptions, which sets the match-case bit read here.
        pattern = toRegex(patternText, hasOption(UrlFilterRuleOption.MatchCase));
    }

    private void parseOptions(String text) {
        EnumSet<ContentType> included = EnumSet.noneOf(ContentType.class);
        EnumSet<ContentType> excluded = EnumSet.noneOf(ContentType.class);
        for (String option : text.split(",")) {
            boolean negated = option.startsWith("~");
            String name = (negated ? option.substring(1) : option).trim();
            int equals = name.indexOf('=');
            String value = equals < 0 ? null : name.substring(equals + 1);
            // The name is lowercased before lookup but the value keeps its case; addDomains
            // lowercases a domain list later.
            name = (equals < 0 ? name : name.substring(0, equals)).toLowerCase(Locale.ROOT);
            ContentType type = ContentType.fromName(name);
            // A $document exception turns on every bit of DOCUMENT_OPTIONS, while a blocking one
            // only sets document.
            if (name.equals("document") && !negated) {
                document = true;
                options |= isWhiteList() ? DOCUMENT_OPTIONS : 0;
            } else if (type != null) {
                (negated ? excluded : included).add(type);
            } else if (name.equals("third-party")) {
                // Apart from content types, this is the only option that may be negated; any other
                // "~" option throws just below.
                thirdParty = !negated;
            } else if (negated) {
                throw new IllegalArgumentException("Option cannot be negated: " + option);
            } else if (name.equals("domain") && value != null) {
                // Domains in this option are separated by "|", escaped because split takes a
                // regex; for example "domain=a.com|~b.a.com".
                addDomains(value, "\\|");
            } else if (name.equals("redirect") && value != null) {
                redirect = value;
            } else if (name.equals("important")) {
                important = true;
            } else if (OPTIONS.containsKey(name) && value == null) {
                // Flag options take no value, so "popup=1" falls through to the final throw.
                options |= OPTIONS.get(name).getValue();
            } else {
                throw new IllegalArgumentException("Unknown option: " + option);
            }
        }
        // Page-level options (and $document) apply to the page itself unless types are named.
        boolean pageLevel = document || (options & DOCUMENT_OPTIONS) != 0;
        // Named types win over excluded ones, and excluded ones leave every other type. Example:
        // "@@||example.com^$urlblock" names no type, and its UrlBlock bit is in DOCUMENT_OPTIONS,
        // so it meets only DOCUMENT requests.
        if (!included.isEmpty()) {
            types = included;
        } else if (!excluded.isEmpty()) {
            types = EnumSet.complementOf(excluded);
        } else if (pageLevel) {
            types = EnumSet.of(ContentType.DOCUMENT);
        }
    }

    private static Pattern toRegex(String text, boolean matchCase) {
        int flags = matchCase ? 0 : Pattern.CASE_INSENSITIVE;
        // matches treats a null pattern as meeting every URL, so "*" or an empty pattern leaves
        // the options alone to decide.
        if (text.isEmpty() || text.equals("*")) {
            return null;
        }
        // Text between slashes is used as a regex unchanged; "//" is too short for this and goes
        // through the filter syntax instead.
        if (text.length() > 2 && text.startsWith("/") && text.endsWith("/")) {
            return Pattern.compile(text.substring(1, text.length() - 1), flags);
        }
        StringBuilder regex = new StringBuilder();
        int start = 0;
        int end = text.length();
        if (text.startsWith("||")) {
            regex.append("^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?");
            start = 2;
        } else if (text.startsWith("|")) {
            regex.append('^');
            start = 1;
        }
        // A trailing "|" anchors the end; the end > start test keeps a lone "|" or "||" from being
        // read as both anchors.
        boolean anchoredEnd = end > start && text.charAt(end - 1) == '|';
        for (int i = start; i < (anchoredEnd ? end - 1 : end); i++) {
            char c = text.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '^') {
                // A separator is any character other than a letter, digit, "_", ".", "%" or "-",
                // or else the end of the URL. So "||example.com^" meets "example.com:8080" and
                // "example.com/", but not "example.com.net".
                regex.append("(?:[^\\w.%-]|$)");
            } else if (Character.isLetterOrDigit(c)) {
                regex.append(c);
            } else {
                // Every other character is escaped, so regex metacharacters such as "." and "?"
                // match literally.
                regex.append('\\').append(c);
            }
        }
        // matches uses find(), so a pattern with no "|" anchor may match anywhere in the URL.
        return Pattern.compile(anchoredEnd ? regex.append('$').toString() : regex.toString(), flags);
    }

    /**
     * pageHost is the host of the page the request comes from (its own host when it has none);
     * a null type meets only rules that name no types.
     */
    boolean matches(String url, String pageHost, boolean thirdPartyRequest, ContentType type) {
        // All four tests must pass, and the regex, the costliest, runs last.
        return (types == null || types.contains(type))
                && (thirdParty == null || thirdParty == thirdPartyRequest)
                && isPermitted(pageHost)
                && (pattern == null || pattern.matcher(url).find());
    }

    private boolean hasOption(UrlFilterRuleOption option) {
        return (options & option.getValue()) != 0;
    }

    public String getRedirect() {
        return redirect;
    }

    public boolean isImportant() {
        return important;
    }

    /** An exception "||host^" with no options: a whole domain, not a URL. */
    public boolean isDomainRule() {
        return domainRule;
    }

    /** An exception that turns off all URL blocking in its pages ($document or $urlblock). */
    public boolean isDocumentWhiteList() {
        return isWhiteList() && (document || hasOption(UrlFilterRuleOption.UrlBlock));
    }

    /** An exception that turns off the generic blocking rules in its pages ($genericblock). */
    public boolean disablesUrlBlocking() {
        return isWhiteList() && hasOption(UrlFilterRuleOption.GenericBlock);
    }

    /** A $popup rule: it is about the page that opens a window, so it needs the request's context. */
    public boolean isContextOnly() {
        return hasOption(UrlFilterRuleOption.BlockPopups);
    }

    /** A $empty rule: the request gets an empty answer instead of a placeholder. */
    public boolean isPassThrough() {
        return hasOption(UrlFilterRuleOption.EmptyResponse);
    }

    /** A blocking $document rule: the page itself is blocked. */
    public boolean isDocumentBlock() {
        return !isWhiteList() && document;
    }

    /** A $mp4 rule: the request gets the blocked-video placeholder. */
    public boolean isMediaBlock() {
        return hasOption(UrlFilterRuleOption.Mp4);
    }

    public boolean isElemhide() {
        return hasOption(UrlFilterRuleOption.Elemhide);
    }

    public boolean isGenericHide() {
        return hasOption(UrlFilterRuleOption.GenericHide);
    }

    public boolean isJsInject() {
        return hasOption(UrlFilterRuleOption.JsInject);
    }

    public boolean isContent() {
        return hasOption(UrlFilterRuleOption.Content);
    }

    public boolean isExtension() {
        return hasOption(UrlFilterRuleOption.ExtensionInject);
    }
}
