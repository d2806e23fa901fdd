/*
 * A thread-safe map from key to content script. Scripts are looked up by key, and putDefault files
 * one under DEFAULT_KEY.
 */
package com.jallalor.logic.filters.rules;

import com.jallalor.logic.filters.RequestContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The content scripts built for pages, by the key of their injection URL ("p"), kept for the
 * proxy to serve when the page asks for them.
 */
public class RuleStorage {
    public static final String DEFAULT_KEY = "default";
    private final Map<String, ContentScript> scripts = new ConcurrentHashMap<>();

    public boolean contains(String key) {
        return scripts.containsKey(key);
    }

    public ContentScript get(String key) {
        // Returns null when no script is kept under the key.
        return scripts.get(key);
    }

    /** context is the request the script was built for. */
    public void put(String key, RequestContext context, ContentScript script) {
        // Replaces any script already kept under this key; ConcurrentHashMap throws
        // NullPointerException for a null key or script.
        scripts.put(key, script);
    }

    public void putDefault(RequestContext context, ContentScript script) {
        put(DEFAULT_KEY, context, script);
    }
}
