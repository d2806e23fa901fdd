package app.animation;

import e.h.e.m_2;

public class NotificationRequest {

    public final m_2 builder;
    public final ForegroundCallback callback;

    /**
     * The manager argument is not stored; only the builder and callback are kept.
     */
    public NotificationRequest(
            PlayerNotificationManager foregroundServiceCallback, m_2 builder, ForegroundCallback callback) {
        this.builder = builder;
        this.callback = callback;
    }
}
