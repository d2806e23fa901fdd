/*
 * Classifies requests for filter-rule options. fromName maps an option name back to its constant,
 * and fromExtension looks a URL extension up in each type's list. Both compare without case and
 * return null when nothing matches, null input included.
 */
package com.jallalor.logic.filters.rules;

/**
 * What a request fetches, by its filter-rule option name ("$script", "$image", ...) and the file
 * extensions that tell it from the URL.
 */
public enum ContentType {
    DOCUMENT("document"),
    SUBDOCUMENT("subdocument"),
    SCRIPT("script", "js", "mjs"),
    STYLESHEET("stylesheet", "css"),
    IMAGE("image", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "bmp"),
    XML_HTTP_REQUEST("xmlhttprequest"),
    OBJECT("object", "swf"),
    MEDIA("media", "mp4", "webm", "mp3", "ogg", "m3u8"),
    FONT("font", "woff", "woff2", "ttf", "otf"),
    OTHER("other");

    private final String optionName;
    private final String[] extensions;

    /**
     * Types built with no extensions, such as DOCUMENT or XML_HTTP_REQUEST, are never returned by
     * fromExtension.
     */
    ContentType(String optionName, String... extensions) {
        this.optionName = optionName;
        this.extensions = extensions;
    }

    public String getName() {
        return optionName;
    }

    /** Null for a name that is no content type. */
    public static ContentType fromName(String name) {
        for (ContentType type : values()) {
            if (type.optionName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public static ContentType fromExtension(String extension) {
        // Searches in declaration order and returns the first hit; no extension appears in two
        // types, so the order does not change the result. Example: "WEBP" gives IMAGE.
        for (ContentType type : values()) {
            for (String known : type.extensions) {
                if (known.equalsIgnoreCase(extension)) {
                    return type;
                }
            }
        }
        return null;
    }
}
