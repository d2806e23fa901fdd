/*
 * Header store shared by requests and responses, holding one value per name.
 */
package com.jallalor.logic.filters.http;

import java.util.Map;
import java.util.TreeMap;

/** An HTTP message's headers (names in any case). */
public class HttpMessage {
    /**
     * Keys compare without case: setHeader("content-type", ...) replaces a value stored as
     * "Content-Type".
     */
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public String getHeader(String name) {
        return headers.get(name);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
