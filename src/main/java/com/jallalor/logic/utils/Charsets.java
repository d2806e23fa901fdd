/*
 * Names the charsets used to turn bytes into strings; the default one and the native one are both
 * UTF-8.
 */
package com.jallalor.logic.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Charsets {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
    /** The charset of the strings the native core hands over as bytes. */
    public static final Charset NATIVE = StandardCharsets.UTF_8;
}
