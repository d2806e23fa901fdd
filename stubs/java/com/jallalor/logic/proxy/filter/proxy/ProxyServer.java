package com.jallalor.logic.proxy.filter.proxy;

import com.jallalor.logic.filters.RequestFilter;
import com.jallalor.logic.filters.rules.RuleStorage;

/**
 * STAND-IN for the local HTTP(S) proxy server, which is not rebuilt (it would take the device's
 * web traffic from the VPN, intercept TLS and run each request through its RequestFilter). It
 * only holds that RequestFilter, with the store for the content scripts it builds.
 */
public class ProxyServer {
    private final RequestFilter requestFilter = new RequestFilter(new RuleStorage());

    /** Whether requests for encrypted DNS (DoH) went through the proxy: none go through this one. */
    public boolean hasEncryptedDns() {
        return false;
    }

    public RequestFilter getRequestFilter() {
        return requestFilter;
    }
}
