/*
 * Sleeps the current thread for a given time, and cancels service notifications by id.
 */
package com.jallalor.logic.utils;

import androidx.core.app.NotificationManagerCompat;

import com.jallalor.ApplicationEx;

/** Waiting between network checks, and notifications of the services. */
public final class NetworkUtils {
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's loop can see it; the sleep ends early.
            Thread.currentThread().interrupt();
        }
    }

    public static void waitMillis(long millis) {
        pause(millis);
    }

    public static void cancelNotification(int id) {
        NotificationManagerCompat.from(ApplicationEx.getAppContext()).cancel(id);
    }
}
