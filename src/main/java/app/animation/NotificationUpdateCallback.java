package app.animation;

/**
 * A {@link ForegroundCallback} that posts the player notification through the notification manager.
 */
public final class NotificationUpdateCallback implements ForegroundCallback {
    public final PlayerNotificationManager manager;

    public NotificationUpdateCallback(PlayerNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void update() {
        // Reposts under id 1237888, replacing the foreground notification that uses the same id.
        manager.notificationManager.notify(
                1237888,
                manager.builder.build()
        );
    }
}
