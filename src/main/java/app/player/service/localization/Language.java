/*
 * Immutable pair of a language code and a country code, usually built by fromCode from a tag.
 */
package app.player.service.localization;

/** A content language: a language code and a country code ("" when there is none). */
public final class Language {
    public final String languageCode;
    public final String countryCode;

    public Language(String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }

    /** "en" gives ("en", ""), "en-GB" gives ("en", "GB"). */
    public static Language fromCode(String code) {
        // Splits at the first dash only, so "zh-Hant-TW" gives ("zh", "Hant-TW"). A null code
        // throws NullPointerException.
        int dash = code.indexOf('-');
        if (dash < 0) {
            return new Language(code, "");
        }
        return new Language(code.substring(0, dash), code.substring(dash + 1));
    }

    public String getCountryCode() {
        return countryCode;
    }
}
