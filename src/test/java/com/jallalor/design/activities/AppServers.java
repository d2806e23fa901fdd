/*
 * Lazily creates one AppServer that all the screen tests share, and points the jallalor.server_url
 * property at it.
 */
package com.jallalor.design.activities;

import java.io.IOException;

import server.AppServer;

/** The stand-in of the app's servers, started once per run and named by the setting the app reads. */
final class AppServers {
    private static AppServer server;

    static synchronized AppServer get() throws IOException {
        if (server == null) {
            server = new AppServer(0);
        }
        // The property is set on every call, not just the first, so the next get() undoes a test
        // that pointed it at another server.
        System.setProperty("jallalor.server_url", server.url());
        return server;
    }

    private AppServers() {
    }
}
