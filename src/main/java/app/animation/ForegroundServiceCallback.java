/*
 * Publishes the player notification by promoting the given service to a foreground service. It
 * implements ForegroundCallback, so it can be passed wherever the notification manager expects a
 * publish step. It builds whatever PlayerNotificationManager's builder holds at the moment update
 * runs.
 */
package app.animation;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.os.Build;

public final class ForegroundServiceCallback implements ForegroundCallback {
    public final PlayerNotificationManager manager;
    public final Service service;

    public ForegroundServiceCallback(PlayerNotificationManager management, Service service) {
        this.manager = management;
        this.service = service;
    }

    @Override
    public final void update() {
        int version = Build.VERSION.SDK_INT;
        // The manager's builder field must already be assigned, or this dereference throws
        // NullPointerException.
        Notification notification = manager.builder.build();

        // API 29 and up also take the foreground service type
        if (version >= 29) {
            // The fixed id is the one the notification manager uses for its pending intents, so
            // each call replaces the same notification.
            service.startForeground(1237888, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            service.startForeground(1237888, notification);
        }
    }

}
