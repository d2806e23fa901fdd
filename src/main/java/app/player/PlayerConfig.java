/*
 * Builds the OkHttpClient once in the constructor and keeps a mutable cookie map beside it. The
 * static instance is what the extractor's fetch reads, so it must be set before any fetch.
 */
package app.player;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * HTTP settings of the player: the client built from the given builder and the cookies to send.
 */
public final class PlayerConfig {
    public static PlayerConfig instance;

    public final OkHttpClient client;
    /** Cookie name to cookie value. */
    public final Map<String, String> cookies = new HashMap<>();

    public PlayerConfig(OkHttpClient.Builder builder) {
        this.client = builder.build();
    }
}
