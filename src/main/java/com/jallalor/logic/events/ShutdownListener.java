/*
 * Callback for receivers of ShutdownEvent, posted when the app closes.
 */
package com.jallalor.logic.events;

public interface ShutdownListener {
    void onShutdownEvent(ShutdownEvent event);
}
