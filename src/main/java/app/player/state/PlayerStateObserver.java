/*
 * Runs on each state change of the media player and works through the service's notification
 * manager. It first replaces the manager's builder with one made from the current player, then
 * refreshes with a callback that ties the manager and the service together.
 */
package app.player.state;

import androidx.lifecycle.Observer;

import com.ralverex.player.videoplayer.service.MediaPlayerService;

import app.animation.ForegroundServiceCallback;
import app.animation.PlayerNotificationManager;
import app.player.MediaInfoHolder;

/**
 * Keeps the media service's notification in step with the player: each state change rebuilds it
 * and publishes it with the service in the foreground. A closed player gets none.
 */
public final class PlayerStateObserver implements Observer<MediaInfoHolder.PlayerState> {
    public final MediaPlayerService service;

    public PlayerStateObserver(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onChanged(MediaInfoHolder.PlayerState state) {
        // Null and closed states leave the notification as it was.
        if (state == null || state == MediaInfoHolder.PlayerState.STATE_CLOSED) {
            return;
        }
        PlayerNotificationManager manager = service.notificationState;
        manager.builder = manager.buildNotification(service.player);
        // A new callback is made for each change.
        manager.refreshNotification(service.player, new ForegroundServiceCallback(manager, service));
    }
}
