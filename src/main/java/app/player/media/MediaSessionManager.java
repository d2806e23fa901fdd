/*
 * Creates a media session with an initial idle playback state and binds it to the given player
 * through MediaSessionConnector. Control commands the connector receives go to PlaybackControl
 * through ControlDispatcherAdapter.
 */
package app.player.media;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.player.control.ControlDispatcherAdapter;
import app.player.control.PlaybackControl;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;

import java.util.ArrayList;

public class MediaSessionManager {
    private final MediaSessionCompat mediaSession;
    private final MediaSessionConnector connector;

    public MediaSessionManager(Context context, Player player, PlaybackControl playback) {
        mediaSession = new MediaSessionCompat(context, "MediaSessionManager");

        mediaSession.c(true);

        ArrayList<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();
        long time = SystemClock.elapsedRealtime();
        // Starts in STATE_NONE with an unknown position, speed 1 and no custom actions, stamped
        // with the current elapsed realtime.
        PlaybackStateCompat initialState = new PlaybackStateCompat(PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0, 1f,
                262455L,
                0, null, time, customActions, -1, null);
        mediaSession.a_3.f(initialState);

        connector = new MediaSessionConnector(mediaSession);
        // The dispatcher is set before the player, so commands go through PlaybackControl from the
        // moment a player is attached.
        connector.setControlDispatcher(new ControlDispatcherAdapter(playback));
        connector.setPlayer(player);
    }
}
