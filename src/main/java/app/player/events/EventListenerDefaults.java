/*
 * Supplies default bodies for Player.EventListener callbacks as static methods that take the
 * listener as their first argument. Nearly all of them do nothing. The three-argument
 * onTimelineChanged default instead derives a manifest and forwards to the listener's
 * four-argument deprecated overload, whose default here is also empty.
 */
package app.player.events;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public abstract class EventListenerDefaults {
    public static void $default$onIsPlayingChanged(Player.EventListener eventListener, boolean isPlaying) {
    }

    public static void $default$onLoadingChanged(Player.EventListener eventListener, boolean isLoading) {
    }

    public static void $default$onPlaybackParametersChanged(Player.EventListener eventListener, PlaybackParameters playbackParameters) {
    }

    public static void $default$onPlaybackSuppressionReasonChanged(Player.EventListener eventListener, int reason) {
    }

    public static void $default$onPlayerError(Player.EventListener eventListener, ExoPlaybackException exoPlaybackException) {
    }

    public static void $default$onPlayerStateChanged(Player.EventListener eventListener, boolean playWhenReady, int playbackState) {
    }

    public static void $default$onPositionDiscontinuity(Player.EventListener eventListener, int reason) {
    }

    public static void $default$onRepeatModeChanged(Player.EventListener eventListener, int repeatMode) {
    }

    public static void $default$onSeekProcessed(Player.EventListener eventListener) {
    }

    public static void $default$onShuffleModeEnabledChanged(Player.EventListener eventListener, boolean shuffleModeEnabled) {
    }

    /**
     * Converts the newer timeline callback into the older one that also carries a manifest, so a
     * listener that overrides only the older form still hears of timeline changes.
     */
    public static void $default$onTimelineChanged(Player.EventListener eventListener, Timeline timeline, int reason) {
        // A manifest is passed only when the timeline has exactly one window: a one-window
        // timeline gives window 0's manifest, while an empty or two-window timeline gives null.
        eventListener.onTimelineChanged(timeline, timeline.getWindowCount() == 1 ? timeline.getWindow(0, new Timeline.Window()).manifest : null, reason);
    }

    @Deprecated
    public static void $default$onTimelineChanged(Player.EventListener eventListener, Timeline timeline, Object manifest, int reason) {
    }

    public static void $default$onTracksChanged(Player.EventListener eventListener, TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
    }
}
