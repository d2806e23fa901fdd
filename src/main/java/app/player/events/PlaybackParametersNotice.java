/*
 * Holds a PlaybackParameters value fixed at construction and reports it through
 * onPlaybackParametersChanged to every listener it is invoked with, so each listener sees the same
 * parameters.
 */
package app.player.events;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

public final class PlaybackParametersNotice implements BasePlayer.ListenerInvocation {
    public final PlaybackParameters parameters;

    public PlaybackParametersNotice(PlaybackParameters playbackParameters) {
        this.parameters = playbackParameters;
    }

    @Override
    public final void invokeListener(Player.EventListener listener) {
        listener.onPlaybackParametersChanged(this.parameters);
    }
}
