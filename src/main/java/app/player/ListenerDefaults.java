/*
 * Static handlers, one per listener callback, each taking the listener first and then that
 * callback's own arguments in the same order; PlayerListenerForwarder calls them from its
 * overrides.
 */
package app.player;

import app.queue.action.QueueAction;

/**
 * Default callbacks for PlayerListener. Every method here is empty, so forwarding to them has no
 * effect.
 */
public abstract class ListenerDefaults {

    /**
     * None of these methods reads the listener parameter, so a null listener has no effect here
     * either.
     */
    public static void notifyCompleted(MediaInfoHolder.PlayerListener listener) {
    }

    public static void notifyLoadingChanged(MediaInfoHolder.PlayerListener listener, final boolean loading) {
    }

    public static void notifyQueueUpdated(MediaInfoHolder.PlayerListener listener, QueueAction event) {
    }

    public static void notifyPitchChanged(MediaInfoHolder.PlayerListener listener, final float pitch) {
    }

    public static void notifyError(MediaInfoHolder.PlayerListener listener, Exception e, MediaInfoHolder.PlayerError error) {
    }

    public static void notifyStateChanged(MediaInfoHolder.PlayerListener listener, MediaInfoHolder.PlayerState state) {
    }

    public static void notifyProgress(MediaInfoHolder.PlayerListener listener, final int positionPercent, final int position, final int duration) {
    }

}
