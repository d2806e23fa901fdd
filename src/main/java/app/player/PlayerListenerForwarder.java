/*
 * Implements each listener callback by passing this forwarder and the callback's arguments,
 * unchanged, to a static helper. As a result, no callback here alters player state or queue
 * contents.
 */
package app.player;

import app.queue.action.QueueAction;

/**
 * Listener that routes every callback to the matching ListenerDefaults method. The player argument
 * is not stored, and those methods have empty bodies.
 */
public class PlayerListenerForwarder implements MediaInfoHolder.PlayerListener {

    /**
     * A player argument is required but no field is set, so every instance behaves the same.
     */
    public PlayerListenerForwarder(MediaInfoHolder player) {
    }

    @Override
    public void onProgress(final int positionPercent, final int position, final int duration) {
        // The three progress values keep their order: percent, then position, then duration.
        ListenerDefaults.notifyProgress(this, positionPercent, position, duration);
    }

    @Override
    public void onStateChanged(MediaInfoHolder.PlayerState state) {
        ListenerDefaults.notifyStateChanged(this, state);
    }

    @Override
    public void onError(Exception e, MediaInfoHolder.PlayerError error) {
        ListenerDefaults.notifyError(this, e, error);
    }

    @Override
    public void onCompleted() {
        ListenerDefaults.notifyCompleted(this);
    }

    @Override
    public void onQueueUpdated(QueueAction event) {
        ListenerDefaults.notifyQueueUpdated(this, event);
    }

    @Override
    public void onPitchChanged(final float pitch) {
        ListenerDefaults.notifyPitchChanged(this, pitch);
    }

    @Override
    public void onLoadingChanged(final boolean loading) {
        ListenerDefaults.notifyLoadingChanged(this, loading);
    }

}
