/*
 * Hands an in-process client the service and its listener, exactly as they were given at
 * construction.
 */
package com.jallalor.logic.service;

import android.os.Binder;

/** The watchdog's binder: a client in the app's process gets the service and its event listener. */
public class LocalBinder extends Binder {
    private final WatchdogService service;
    private final Object listener;

    public LocalBinder(WatchdogService service, Object listener) {
        this.service = service;
        this.listener = listener;
    }

    public WatchdogService getService() {
        return service;
    }

    /**
     * Typed as Object, so the client casts it to the listener type it expects.
     */
    public Object getListener() {
        return listener;
    }
}
