/*
 * Reports a position discontinuity with reason 1 to each listener it is invoked with; it has no
 * state, so the single INSTANCE is shared.
 */
package app.player.events;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.Player;

public final class PositionDiscontinuityEvent implements BasePlayer.ListenerInvocation {
    public static final PositionDiscontinuityEvent INSTANCE = new PositionDiscontinuityEvent();

    @Override
    public final void invokeListener(Player.EventListener listener) {
        listener.onPositionDiscontinuity(1);
    }
}
