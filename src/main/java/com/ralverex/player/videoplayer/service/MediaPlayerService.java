/*
 * Runs as a started, unbound service that listens to the player's media state and shuts itself
 * down on request. onCreate pulls three objects from the app's AppComponent, attaches
 * playerObserver to the store's mediaInfo and registers closeReceiver for the CLOSE and
 * show-and-finish actions. onDestroy undoes both steps. When either broadcast arrives, the
 * receiver cancels all notifications, leaves the foreground state if it holds it and stops the
 * service. startIfNotRunning lets an activity start the service only when it is not already listed
 * as running.
 */
package com.ralverex.player.videoplayer.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ralverex.player.JallalorPlayer;

import app.animation.PlayerNotificationManager;
import app.player.di.AppComponent;
import app.log.Logger;
import app.data.PlayerStore;
import app.player.MediaInfoHolder;
import app.player.state.PlayerStateObserver;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;

public class MediaPlayerService extends Service {

    public static final int NONE = 0;

    public MediaInfoHolder player;
    public PlayerStore playbackController;

    public PlayerNotificationManager notificationState;

    public final Observer<MediaInfoHolder.PlayerState> playerObserver = new PlayerStateObserver(this);

    /**
     * Scans the running services for this class name, so calling this twice starts the service
     * once. Any start that does arrive later makes onStartCommand call stopSelf.
     */
    public static void startIfNotRunning(Activity activity) {
        final ActivityManager manager = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
        boolean running = false;

        for (ActivityManager.RunningServiceInfo info: manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MediaPlayerService.class.getName().equals(info.service.getClassName())) {
                running = true;
                break;
            }
        }
        if (!running) {
            Logger.info("MediaPlayerService", "starting service...");
            activity.startService(new Intent(activity, MediaPlayerService.class));
        } else {
            Logger.info("MediaPlayerService", "service is already started");
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assumes the application's client is an AppComponent; the three fields stay null until
        // this runs.
        AppComponent component = (AppComponent) JallalorPlayer.client;
        player = component.mediaProvider.get();
        playbackController = component.cacheProvider.get();
        notificationState = component.configProvider.get();

        // observeForever has no lifecycle owner, so the removeObserver call in onDestroy is needed
        // to detach the observer.
        playbackController.mediaInfo.observeForever(playerObserver);

        // Registration errors are only printed, and the service then keeps running without
        // closeReceiver.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ralverex.jallalor.player.CLOSE");
            intentFilter.addAction("com.ralverex.jallalor.player.action_show_and_finish");
            registerReceiver(closeReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        playbackController.mediaInfo.removeObserver(playerObserver);

        try {
            // Wrapped because unregistering a receiver that was never registered throws, which
            // happens when registration in onCreate failed.
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ralverex.jallalor.player.CLOSE".equals(intent.getAction()) ||
                    "com.ralverex.jallalor.player.action_show_and_finish".equals(intent.getAction())) {
                NotificationManagerCompat manager = notificationState.notificationManager;
                // When notificationManager is null, notifications are left as they are.
                if (manager != null) {
                    manager.cancelAll();
                }
                if (isForeground()) {
                    // Passing true also removes the foreground notification.
                    stopForeground(true);
                }
                stopSelf();
            }
        }
    };

    public final boolean isForeground() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Checks the first 50 running services for one with this class name that is marked
        // foreground.
        for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(50)) {
            if (runningService.service.getClassName().equals(getClass().getName()) && runningService.foreground) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any start request after the first one stops the service
        if (startId != 1) {
            // stopSelf(startId) stops the service only if startId is the most recent start, so a
            // newer pending start keeps it alive.
            stopSelf(startId);
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }
}
