/*
 * StreamLoader calls at most one of these per load, on the main thread; a load disposed early
 * calls neither.
 */
package app.player.service;

/** Receives what StreamLoader loaded. */
public interface ServiceCallback {
    void onInfo(InfoBase info);

    void onError(Exception exception);
}
