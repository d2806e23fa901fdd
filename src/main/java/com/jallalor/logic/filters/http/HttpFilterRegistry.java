/*
 * Builds the canned HTTP answers the proxy sends instead of forwarding a request, and writes them
 * out. The factories choose the status: fromBody always gives 200 OK, getInstance gives a 200 with
 * an empty body and no content type, and empty() leaves every field zero or null. writeTo emits a
 * minimal HTTP/1.1 response.
 */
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

    /** The filter's own status answer: 200, nothing to filter. */
    public static HttpFilterRegistry getInstance() {
        // Returns a new object on each call.
        return fromStatus(200, "OK", null, new byte[0]);
    }

    /** Writes this answer as the proxy sends it: status line, headers, body. */
    public void writeTo(java.io.OutputStream out) throws java.io.IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + statusCode + " " + reasonPhrase + "\r\n");
        if (contentType != null) head.append("Content-Type: ").append(contentType).append("\r\n");
        // Content-Length counts the body bytes, and a null body is sent as length 0. Example:
        // fromBody with 5 bytes and text/html writes "HTTP/1.1 200 OK", "Content-Type: text/html",
        // "Content-Length: 5", a blank line, then the 5 bytes.
        head.append("Content-Length: ").append(body == null ? 0 : body.length).append("\r\n\r\n");
        // Header text goes out as ISO-8859-1, one byte per char.
        out.write(head.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        if (body != null) out.write(body);
    }

    public static HttpFilterRegistry empty() {
        return new HttpFilterRegistry(0, null, null, null);
    }
}
