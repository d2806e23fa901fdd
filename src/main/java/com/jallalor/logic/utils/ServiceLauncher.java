/*
 * Starts services with the foreground start that Android 8 and later require, and builds pending
 * intents of the matching kind. It also schedules the watchdog's restart by alarm.
 */
package com.jallalor.logic.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.jallalor.logic.service.WatchdogService;

/**
 * Starts the app's services as the Android version needs: from Android 8 a service started this way
 * must go to the foreground, so the services that are started here call startForeground.
 */
public final class ServiceLauncher {
    /** Idle CPU share below which the core delays its start (handed to the VPN core). */
    public static float getStartThreshold() {
        return 0.5f;
    }

    public static boolean isForegroundRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isForegroundAllowed() {
        return isForegroundRequired();
    }

    public static void start(Context context, Intent intent) {
        // ContextCompat uses startForegroundService from Android 8 on, and a plain startService
        // below it.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void launch(Context context, Intent intent) {
        start(context, intent);
    }

    /** A service that went to the foreground leaves it. */
    public static void stop(Service service) {
        // true also removes the ongoing notification.
        service.stopForeground(true);
    }

    public static PendingIntent getServicePendingIntent(Context context, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means intents equal by filter share one
        // PendingIntent, whose extras are replaced by the latest.
        return isForegroundRequired()
                ? PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Starts the watchdog again a second after it was destroyed. */
    public static void scheduleRestart(Context context) {
        // RTC does not wake the device, and from Android 4.4 set() is inexact, so the restart may
        // come later than one second.
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                getServicePendingIntent(context, new Intent(context, WatchdogService.class)));
    }
}
