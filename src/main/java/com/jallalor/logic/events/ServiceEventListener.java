/*
 * Callback for receivers of StatusEvent, the protection status change.
 */
package com.jallalor.logic.events;

public interface ServiceEventListener {
    void onStatusEvent(StatusEvent event);
}
