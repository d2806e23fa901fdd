/*
 * A single entry point, execute, that callers use to start a unit of work.
 */
package com.ralverex.notificationcheckerlibrary.threading.interactors;

/** A piece of work that runs off the main thread. */
public interface Interactor {
    void execute();
}
