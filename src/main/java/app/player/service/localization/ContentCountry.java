/*
 * Immutable wrapper of a country code. DEFAULT is a shared instance, and the constructor does not
 * check the code's form.
 */
package app.player.service.localization;

/** The country whose content is shown, by its two-letter code. */
public final class ContentCountry {
    public static final ContentCountry DEFAULT = new ContentCountry("US");

    public final String code;

    public ContentCountry(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
