/*
 * Static helper that tests one byte against the five ASCII whitespace characters.
 */
package com.jallalor.logic.io;

public final class ByteUtils {
    /** Space, tab, line feed, carriage return or form feed. */
    public static boolean isWhitespace(byte b) {
        return b == ' ' || b == '\t' || b == '\n' || b == '\r' || b == '\f';
    }
}
