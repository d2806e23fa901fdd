package com.jallalor.logic.proxy;

import com.jallalor.logic.proxy.filter.proxy.ProxyServer;

/**
 * STAND-IN for the manager of the local HTTP(S) proxy, which is not rebuilt. It keeps one proxy
 * stand-in for the app's life; that proxy's RequestFilter is the live filter (the user-rules
 * screen adds its rules to it and takes them out again).
 */
public class ProxyManager {
    private static final ProxyManager INSTANCE = new ProxyManager();
    private final ProxyServer proxy = new ProxyServer();

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public ProxyServer getProxy() {
        return proxy;
    }
}
