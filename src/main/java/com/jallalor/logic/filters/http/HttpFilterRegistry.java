package com.jallalor.logic.filters.http;

/**
 * The answer the proxy gives in place of a filtered request. empty() has no status: the proxy
 * answers nothing and closes the connection.
 */
public class HttpFilterRegistry {
    public final int statusCode;
    public final String reasonPhrase;
    public final String contentType;
    public final byte[] body;

    private HttpFilterRegistry(int statusCode, String reasonPhrase, String contentType, byte[] body) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.contentType = contentType;
        this.body = body;
    }

    public static HttpFilterRegistry fromStatus(int statusCode, String reasonPhrase, String contentType, byte[] body) {
        return new HttpFilterRegistry(statusCode, reasonPhrase, contentType, body);
    }

    public static HttpFilterRegistry fromBody(byte[] body, String contentType) {
        return fromStatus(200, "OK", contentType, body);
    }

    public static HttpFilterRegistry empty() {
        return new HttpFilterRegistry(0, null, null, null);
    }
}
