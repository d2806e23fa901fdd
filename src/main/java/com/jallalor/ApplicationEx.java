/*
 * Application subclass that loads the native library "adlockcore" when the class loads and sets up
 * process-wide services in onCreate. The steps, in order: call core_pre_run; create the
 * notification channels on Android 8+; call core_run when the core status is 0; initialise
 * JallalorPlayer with a theme read from preferences; listen for locale changes; schedule a
 * repeating alarm that sends "ALARM" to NFVpnService. Static fields hold the running instance and
 * values other screens read. instance must be set before getAppContext is used, which is why it is
 * assigned first.
 */
package com.jallalor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.ralverex.player.JallalorPlayer;

public class ApplicationEx extends Application{

    static {
        // Runs once when the class is first loaded, before any onCreate code, so the library is in
        // place for everything that follows; a missing library throws UnsatisfiedLinkError and
        // stops the process.
        System.loadLibrary("adlockcore");
    }

    public static final String appClassName = ApplicationEx.class.getName();
    public static final String mainClassName = MainActivity.class.getName();

    /**
     * Null until onCreate runs, so getAppContext throws NullPointerException if it is called
     * earlier.
     */
    public static ApplicationEx instance;

    /**
     * The licence's state and the hour (counted from 2017-01-01 UTC) until which it runs, which the
     * watchdog's expiry check reads: a valid licence has state 17. Nothing here sets them: the
     * licence logic that would is not in this tree.
     */
    public static int ls;
    public static long sht;

    public static ApplicationEx getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        int processID = android.os.Process.myPid();
        // Must come before getAppContext is called on the next line but one.
        instance = this;

        MainActivity.log_via_core("Start - ApplicationEx: PreInit(). PID - " + processID);
        MainActivity.core_pre_run(getAppContext(), "com.jallalor", 7, Build.VERSION.SDK_INT, 1500, 0, true, 3);

        int version = Build.VERSION.SDK_INT;
        // Notification channels exist only from API 26, so older versions skip this block.
        if (version >= Build.VERSION_CODES.O) {
            try {
                NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                //Create a default channel
                String channelName = MainActivity.get_locale_value("channel_foreground");
                // Channel ids "foreground" and "notify" must match the ids used when posting;
                // IMPORTANCE_MIN keeps the foreground notification out of the status bar.
                NotificationChannel channel = new NotificationChannel("foreground", channelName, NotificationManager.IMPORTANCE_MIN);
                channel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.setShowBadge(false);
                mNM.createNotificationChannel(channel);

                channelName = MainActivity.get_locale_value("channel_notify");
                channel = new NotificationChannel("notify", channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.setShowBadge(false);
                mNM.createNotificationChannel(channel);
            }
            catch (Exception e) {
                Log.i(appClassName, e.getMessage());
            }
        }

        MainActivity.log_via_core("Start - ApplicationEx: Init(). PID - " + processID);
        int result = -1;

        // core_run is called only when the status is 0; otherwise result stays -1 and nothing is
        // logged.
        if (MainActivity.get_core_status() == 0) {
            result = MainActivity.core_run(getAppContext(), "com.jallalor");
            MainActivity.log_via_core("core_run finished with result: " + result);
        }

        try {
            JallalorPlayer.initialize(this, new JallalorPlayer.ThemeProvider() {
                @Override
                public JallalorPlayer.Theme getTheme() {
                    // Read on every call, so a theme change applies without a restart. themeId 0
                    // or an absent key gives AUTO, 1 gives LIGHT, 2 gives DARK, and any other
                    // value also falls back to AUTO.
                    JallalorPlayer.Theme theme = JallalorPlayer.Theme.AUTO;
                    SharedPreferences pref = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                    int themeId = pref.getInt("themeId", 0);
                    if (themeId != 0) {
                        if (themeId == 1)
                            theme = JallalorPlayer.Theme.LIGHT;
                        else if (themeId == 2)
                            theme = JallalorPlayer.Theme.DARK;
                    }
                    return theme;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // Android never calls onTerminate on real devices, so this receiver stays registered for
        // the life of the process.
        registerReceiver(localeReceiver, filter);

        try {
            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(this, NFVpnService.class);
            alarmIntent.setAction("ALARM");
            PendingIntent alarmPendingIntent;
            // From API 26 a background app may not start services freely, so the alarm must target
            // a foreground-service PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                alarmPendingIntent = PendingIntent.getForegroundService(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            else
                alarmPendingIntent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            int interval = MainActivity.get_interval();
            // RTC does not wake the device, the first alarm is due at once, and the interval is in
            // milliseconds; inexact alarms may be batched and delayed by the system.
            alarmMgr.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), interval, alarmPendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for each system locale change.
            MainActivity.handle_locale_changed();
        }
    };

    /** True while the other version's settings screen (ActivitySettings) is in the foreground. */
    public static boolean isSettingsActivityForeground = false;

    /** Notes in the core's log that a screen of the other version was destroyed. */
    public static void activityDestroyed(android.app.Activity activity, String name) {
        MainActivity.log_via_core("Destroyed: " + name);
    }

    /**
     * The licence's mode and, in a trial, its day count, which the about screen shows. Nothing here
     * sets them: the licence logic that would is not in this tree, so the app stays unlicensed.
     */
    public static ApplicationMode CurrentApplicationMode;
    public static int ld;

    @Override
    public void onTerminate() {
        unregisterReceiver(localeReceiver);
        super.onTerminate();
    }
}
