/*
 * Creates senders from outside the package, since MessageSender's constructor is package-private.
 */
package com.jallalor.logic.utils.sender;

import java.util.List;

import okhttp3.OkHttpClient;

/** Makes senders for the server's addresses; a null client sends with a default one. */
public final class MessageSenderProvider {
    public static MessageSender create(List<String> urls, OkHttpClient client) {
        return new MessageSender(urls, client);
    }
}
