/*
 * Wraps one PlaybackParameters value as a listener invocation, so the same value can be handed to
 * any number of listeners, one invokeListener call each.
 */
package app.player.events;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

public final class PlaybackParametersEvent implements BasePlayer.ListenerInvocation {
    public final PlaybackParameters parameters;

    public PlaybackParametersEvent(PlaybackParameters playbackParameters) {
        this.parameters = playbackParameters;
    }

    @Override
    public final void invokeListener(Player.EventListener listener) {
        listener.onPlaybackParametersChanged(this.parameters);
    }
}
