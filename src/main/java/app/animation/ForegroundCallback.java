package app.animation;

/**
 * An interface for handling foreground service updates triggered by {@link PlayerNotificationManager}.
 */
public interface ForegroundCallback {

    /**
     * Called once the notification builder has its content, including the thumbnail;
     * implementations publish it.
     */
    void update();
}
