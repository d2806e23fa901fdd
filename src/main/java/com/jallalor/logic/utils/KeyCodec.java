/*
 * Holds no state, so calls from any thread give the same result for the same text.
 */
package com.jallalor.logic.utils;

/**
 * The app's string decoder (keys, actions, addresses and texts are stored encoded) is not in this
 * tree. This one decodes nothing: a call yields the text it is given, so every hidden string stays
 * what the call has (the empty string).
 */
public final class KeyCodec {
    public static String decode(String text) {
        return text;
    }
}
