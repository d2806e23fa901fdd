/*
 * Carries whether shuffle mode is on and reports that boolean to a listener's
 * onShuffleModeEnabledChanged; each invokeListener call delivers the same stored value.
 */
package app.player.events;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.Player;

public final class ShuffleModeEvent implements BasePlayer.ListenerInvocation {
    public final boolean shuffleModeEnabled;

    public ShuffleModeEvent(boolean shuffleModeEnabled) {
        this.shuffleModeEnabled = shuffleModeEnabled;
    }

    @Override
    public final void invokeListener(Player.EventListener listener) {
        listener.onShuffleModeEnabledChanged(this.shuffleModeEnabled);
    }
}
