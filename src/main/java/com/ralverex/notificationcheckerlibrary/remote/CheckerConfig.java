/*
 * A mutable holder for the base URL and the OkHttpClient. builder starts an empty one, the setters
 * fill it in place, and build returns the same object. Both getters return null for a value that
 * was never set.
 */
package com.ralverex.notificationcheckerlibrary.remote;

import okhttp3.OkHttpClient;

/** Where the push checker finds its server, and the client it talks to it with. */
public class CheckerConfig {
    private String baseUrl;
    private OkHttpClient okHttpClient;

    public static CheckerConfig builder() {
        return new CheckerConfig();
    }

    public CheckerConfig baseUrl(String val) {
        baseUrl = val;
        return this;
    }

    public CheckerConfig okHttpClient(OkHttpClient val) {
        okHttpClient = val;
        return this;
    }

    public CheckerConfig build() {
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
