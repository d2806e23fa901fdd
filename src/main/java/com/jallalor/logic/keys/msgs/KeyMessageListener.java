package com.jallalor.logic.keys.msgs;

/**
 * Hears how a message went: the server's status code (0 when it was not reached) or the exception
 * that stopped it. The server answers with its status only, so response is null.
 */
public interface KeyMessageListener {
    void onResult(KeyMessage request, KeyMessage response, int code, Exception exception);
}
