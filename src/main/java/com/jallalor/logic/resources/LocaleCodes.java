/*
 * Converts each language code to its three-letter form through Locale.
 */
package com.jallalor.logic.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/** The languages' three-letter codes (ISO 639-2), e.g. "uk" gives "ukr". */
public final class LocaleCodes {
    public static List<String> toCodes(List<String> languages) {
        List<String> codes = new ArrayList<>();
        for (String language : languages) {
            try {
                // getISO3Language throws MissingResourceException for a language with no
                // three-letter code. That language is dropped, so the result can be shorter than
                // the input and its positions may not line up with the input's.
                codes.add(new Locale(language).getISO3Language());
            } catch (MissingResourceException e) {
                // a language without a three-letter code keeps only its own
            }
        }
        return codes;
    }
}
