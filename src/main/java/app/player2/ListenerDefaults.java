package app.player2;

import app.player2.event.QueueEvent;

/**
 * Default callbacks for PlayerListener. Every method here is empty, so forwarding to them has no
 * effect.
 */
public abstract class ListenerDefaults {

    public static void notifyCompleted(PlayerController.PlayerListener listener) {
    }

    public static void notifyLoadingChanged(PlayerController.PlayerListener listener, final boolean loading) {
    }

    public static void notifyQueueUpdated(PlayerController.PlayerListener listener, QueueEvent event) {
    }

    public static void notifyPitchChanged(PlayerController.PlayerListener listener, final float pitch) {
    }

    public static void notifyError(PlayerController.PlayerListener listener, Exception e, PlayerController.PlayerError error) {
    }

    public static void notifyStateChanged(PlayerController.PlayerListener listener, PlayerController.PlayerState state) {
    }

    public static void notifyProgress(PlayerController.PlayerListener listener, final int positionPercent, final int position, final int duration) {
    }

}
