/*
 * Asks the system on every call whether this app's notifications are switched on; nothing is
 * cached.
 */
package com.jallalor.notificator;

import androidx.core.app.NotificationManagerCompat;

import com.jallalor.ApplicationEx;

/** Whether the app may show its warnings: the user has not turned its notifications off. */
public final class PushNotificator {
    public static boolean isAllowed() {
        return NotificationManagerCompat.from(ApplicationEx.getAppContext()).areNotificationsEnabled();
    }
}
