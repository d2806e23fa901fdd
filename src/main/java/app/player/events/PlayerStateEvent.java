/*
 * Bundles one player state update as a listener invocation with up to three callbacks: state,
 * suppression reason and isPlaying. Each is guarded by its own notify flag, so a caller can report
 * only the parts that changed in a single event.
 */
package app.player.events;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.Player;

public final class PlayerStateEvent implements BasePlayer.ListenerInvocation {
    /**
     * Each notify flag decides whether its paired value is reported; when a flag is false, its
     * value is never read by invokeListener.
     */
    public final boolean notifyPlayerState;
    public final boolean playWhenReady;
    public final int playbackState;
    public final boolean notifySuppressionReason;
    public final int suppressionReason;
    public final boolean notifyIsPlaying;
    public final boolean isPlaying;

    public PlayerStateEvent(boolean notifyPlayerState, boolean playWhenReady, int playbackState,
            boolean notifySuppressionReason, int suppressionReason, boolean notifyIsPlaying, boolean isPlaying) {
        this.notifyPlayerState = notifyPlayerState;
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        this.notifySuppressionReason = notifySuppressionReason;
        this.suppressionReason = suppressionReason;
        this.notifyIsPlaying = notifyIsPlaying;
        this.isPlaying = isPlaying;
    }

    @Override
    public final void invokeListener(Player.EventListener listener) {
        boolean notifyPlayerState = this.notifyPlayerState;
        boolean playWhenReady = this.playWhenReady;
        int playbackState = this.playbackState;
        boolean notifySuppressionReason = this.notifySuppressionReason;
        int suppressionReason = this.suppressionReason;
        boolean notifyIsPlaying = this.notifyIsPlaying;
        boolean isPlaying = this.isPlaying;
        
        // Callbacks fire in a fixed order, state first and isPlaying last; with all three flags
        // false the listener receives nothing.
        if (notifyPlayerState) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        
        if (notifySuppressionReason) {
            listener.onPlaybackSuppressionReasonChanged(suppressionReason);
        }
        
        if (notifyIsPlaying) {
            listener.onIsPlayingChanged(isPlaying);
        }
    }
}
