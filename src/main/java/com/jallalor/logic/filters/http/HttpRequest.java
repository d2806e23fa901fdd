/*
 * Holds a client's request method and URL on top of the inherited headers.
 */
package com.jallalor.logic.filters.http;

import com.jallalor.logic.proxy.filter.proxy.ServerProtocolType;

import java.net.URL;

/** A request the proxy took from a client (the URL's scheme tells its protocol). */
public class HttpRequest extends HttpMessage {
    private final String method;
    private final URL url;

    public HttpRequest(String method, URL url, ServerProtocolType protocol) {
        this.method = method;
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    /** A CONNECT tunnel cannot be answered with a page, only refused. */
    public boolean canRespond() {
        // Compares without case, so "connect" is refused too; every other method, GET included,
        // can be answered.
        return !"CONNECT".equalsIgnoreCase(method);
    }
}
