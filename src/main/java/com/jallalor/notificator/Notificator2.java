package com.jallalor.notificator;

import androidx.core.app.NotificationManagerCompat;

import com.jallalor.ApplicationEx;

/** The app's informational notifications: here the update notice, which the release notes put away. */
public final class Notificator2 {
    static final int UPDATE_ID = 802;

    private static final Notificator2 INSTANCE = new Notificator2();

    public static Notificator2 getInstance() {
        return INSTANCE;
    }

    public void hideUpdateNotification() {
        NotificationManagerCompat.from(ApplicationEx.getAppContext()).cancel(UPDATE_ID);
    }
}
