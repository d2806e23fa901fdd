package app.playback.model;

import app.player.service.InfoItem;

/**
 * Default handlers for {@link PlaybackViewModel.TrackListener}; both do nothing.
 */
public abstract class TrackEvents {
    /**
     * Neither argument is read, so null values pass through with no effect.
     */
    public static void notifyTrackChanged(PlaybackViewModel.TrackListener listener, InfoItem item) {
    }

    public static void notifyReset(PlaybackViewModel.TrackListener listener) {
    }
}
