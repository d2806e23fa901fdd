/*
 * Immutable carrier of one status code, set once and read back through getStatus.
 */
package com.jallalor.logic.events;

/** A change of the protection's status (WatchdogService.STATE_*), posted on the app's bus. */
public class StatusEvent {
    private final int status;

    public StatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
