/*
 * Creates the app's two notification channels on Android 8.0 and later. One has low importance and
 * uses the id that KeyCodec.decode returns. The other has default importance and uses CHANNEL.
 * Both are named after the app.
 */
package com.jallalor.notificator;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.jallalor.ApplicationEx;
import com.jallalor.R;
import com.jallalor.logic.utils.KeyCodec;

/**
 * Creates the notification channel that the VPN service's notifications name (its id is one of the
 * strings hidden behind KeyCodec) and the one of the app's own notifications (Notificator2,
 * ServiceNotificator).
 */
public final class NotificatorSetup {
    /**
     * ServiceNotificator posts its failure notice under this id, so the two must stay equal.
     */
    static final String CHANNEL = "notify";

    public static void init() {
        // Below API 26 notifications take no channel, so there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        Context context = ApplicationEx.getAppContext();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        String name = context.getString(R.string.app_name);
        manager.createNotificationChannel(new NotificationChannel(KeyCodec.decode(""), name, NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT));
    }
}
