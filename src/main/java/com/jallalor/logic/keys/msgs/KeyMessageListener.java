/*
 * Callback for a finished message; request is the message that was sent.
 */
package com.jallalor.logic.keys.msgs;

/**
 * Hears how a message went: the server's status code (0 when it was not reached) or the exception
 * that stopped it. response is the server's answer where the sender was given one to read, else null.
 */
public interface KeyMessageListener {
    void onResult(KeyMessage request, KeyMessage response, int code, Exception exception);
}
