/*
 * Runs the app's filtering VPN as a foreground service whose work passes through one command
 * thread. Static helpers such as requestReload and requestStop build intents carrying a Command
 * extra and start the service. onStartCommand posts a notification, takes a shared wake lock,
 * schedules a repeating watchdog alarm on start, and hands the intent to CommandHandler, which
 * batches reloads behind a timer and dispatches each command before releasing the wake lock.
 * Network callbacks, receivers and a phone listener request reloads when connectivity changes, and
 * onDestroy undoes those registrations and cancels the alarm. Static fields such as filterLock,
 * the notification builder, the wake lock and the VPN descriptor are shared across instances and
 * threads.
 */
package com.jallalor;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import core.util.CoreUtils;

import app.notify.StartRunnable;
import app.notify.VpnServiceHolder;

import java.io.Closeable;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class NFVpnService extends VpnService {
    public static final String TAG = NFVpnService.class.getName();
    /**
     * Guards wakeLockHeld together with each acquire and release of the shared wake lock in
     * onStartCommand, handleMessage and onDestroy.
     */
    public static Object wakeLockMonitor = new Object();
    /**
     * runReload takes this on the command thread and does not release it. The unlock command,
     * shutdownService on the owning thread, or replacement in onDestroy frees it, which is why the
     * field is not final.
     */
    public static ReentrantLock filterLock = new ReentrantLock();
    /**
     * Static, so a later instance's onCreate skips registering packageChangedReceiver until
     * onDestroy clears the flag.
     */
    public static boolean packageReceiverRegistered = false;
    /**
     * Set when onStartCommand acquires the wake lock and cleared on each release. While it is
     * true, onStartCommand adds no further count to the reference-counted lock, so each release
     * finds at most one hold.
     */
    public static boolean wakeLockHeld = false;
    /**
     * Shared by buildNotification and the placeholder path. It is set to null after notifications
     * are cancelled, so the next use builds a fresh one through createNotificationBuilder.
     */
    public static NotificationCompat.Builder notificationBuilder = null;
    /**
     * Created lazily by getWakeLock and shared by every instance of the service.
     */
    public static volatile PowerManager.WakeLock wakeLock = null;
    /**
     * Set in onCreate from a new HandlerThread and cleared in onDestroy. onStartCommand uses
     * commandHandler without a null check, so it relies on onCreate having run first.
     */
    public volatile Looper looper;
    public volatile CommandHandler commandHandler;
    /**
     * Counts every runReload call, including ones that skip the restart because tryLock failed.
     */
    public int reloadCount = 0;
    /**
     * Non-null while registered. registerNetworkMonitor registers only when it is null, and
     * onDestroy unregisters it and clears it.
     */
    public ConnectivityManager.NetworkCallback networkCallback = null;
    public NetworkRequest networkRequest = null;
    /**
     * When this is enforcing, onStartCommand goes straight to the content notification. stopVpn
     * and onDestroy reset it to none.
     */
    public ServiceState state = ServiceState.none;
    /**
     * Refreshed from MainActivity on each onStartCommand and by updateNotification. onStartCommand
     * reads the initial "0" as text that is not yet available.
     */
    public volatile String statsText = "0";
    public volatile String statusText = "0";
    public static Builder vpnBuilder = null;
    /**
     * Closed and cleared by stopVpn. getVpnFd returns 0 while it is null.
     */
    public static ParcelFileDescriptor vpnInterface = null;

    /**
     * Registered in onCreate for device idle changes. Only leaving idle mode requests a reload;
     * entering idle does nothing but log.
     */
    public BroadcastReceiver idleStateReceiver = new BroadcastReceiver() {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceive(Context context, Intent intent) {

            MainActivity.log_via_core("BroadcastReceiver idleStateReceiver: Received - " + intent);


            // isDeviceIdleMode needs API 23, which is what the TargetApi annotation above marks.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            MainActivity.log_via_core("BroadcastReceiver idleStateReceiver: device idle - " + powerManager.isDeviceIdleMode());
            if (!powerManager.isDeviceIdleMode()) {
                requestReload("idle state changed", NFVpnService.this, false);
            }
        }
    };

    /**
     * Registered only by registerPhoneListeners, the fallback used when registering the network
     * callback throws.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events for VPN networks are skipped, so the tunnel coming and going never requests a
            // reload. A missing type extra falls back to TYPE_DUMMY, which is not TYPE_VPN, so such
            // intents still reload.
            if (intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_DUMMY) ==
                    ConnectivityManager.TYPE_VPN) {
                return;
            }

            MainActivity.log_via_core("BroadcastReceiver connectivityChangedReceiver: Received - " + intent);
            requestReload("connectivity changed", NFVpnService.this, false);
        }
    };

    /**
     * Also used only in the fallback path. lastGeneration starts null, so the first connected
     * event always reloads. Later events reload only when the generation string from CoreUtils
     * differs from the last one stored; a repeat of the same generation is ignored.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        public String lastGeneration = null;

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            if (state == TelephonyManager.DATA_CONNECTED) {
                String generation = CoreUtils.getNetworkGeneration(NFVpnService.this);
                MainActivity.log_via_core("onDataConnectionStateChanged: Data connected generation=" + generation);
                if (lastGeneration == null || !lastGeneration.equals(generation)) {
                    MainActivity.log_via_core("onDataConnectionStateChanged: New network generation=" + generation);
                    lastGeneration = generation;
                    requestReload("data connection state changed", NFVpnService.this, false);

                }
            }
        }
    };

    /**
     * Called only from handleIntent, so it always runs on the command thread after the reload
     * batch timer has fired.
     */
    public static void runReload(NFVpnService service, boolean interactive, String reason) {
        // Reload rules
        MainActivity.log_via_core("Reload COMMAND is RUNNING, interactive = "
                + interactive + ", reason = " + reason);

        // Incremented before the lock check, so a reload skipped because filterLock is held
        // elsewhere still counts.
        service.reloadCount += 1;

        try {
            // restart_filtering runs only if tryLock succeeds, and nothing in this method unlocks.
            // Release comes from the unlock command, or onDestroy puts a free lock in its place.
            // Because ReentrantLock is reentrant, the command thread that already holds it passes
            // tryLock again.
            if (filterLock.tryLock()) {
                MainActivity.restart_filtering();
                MainActivity.log_via_core("Reload COMMAND has FINISHED running, interactive = "
                        + interactive + ", reason = " + reason);
            }
        } catch (Exception e) {
            // A failure in restart_filtering is logged by message only, and the command thread
            // carries on with the next message.
            MainActivity.log_via_core(e.getMessage());
        }
    }

    /**
     * Runs for each watchdog alarm on the command thread. It does nothing unless the user switch
     * is on, and any exception during the checks ends it silently through the outer catch.
     */
    public static void runWatchdog(NFVpnService service) {
        MainActivity.log_via_core("Start - WatchDog COMMAND is running");

        if (MainActivity.get_switch_filtration_enabled_byuser() > 0) {
            Boolean connected = false;

            try {
                // connected becomes true when any interface is up and neither loopback nor
                // virtual. The loop does not stop early, and the result is the same whichever
                // interface matched.
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    if (networkInterface.isLoopback() || networkInterface.isVirtual() || !networkInterface.isUp()) {
                        continue;
                    }
                    connected = true;
                }

                // Probes run in order and stop at the first connection. The sockets are opened
                // without a timeout on the command thread, so other queued commands wait until the
                // probes finish. The setting "jallalor.probe_host" (a system property) replaces the
                // three hosts, e.g. with 127.0.0.1 for tests.
                if (MainActivity.get_status_filtration_is_running() == 1) {
                    boolean connects = false;

                    try {
                        Socket socket = new Socket(System.getProperty("jallalor.probe_host", "google.com"), 80);
                        socket.close();
                        connects = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (!connects) {
                        try {
                            Socket socket = new Socket(System.getProperty("jallalor.probe_host", "google.com"), 443);
                            socket.close();
                            connects = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!connects) {
                        try {
                            Socket socket = new Socket(System.getProperty("jallalor.probe_host", "amazon.com"), 80);
                            socket.close();
                            connects = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!connects) {
                        try {
                            Socket socket = new Socket(System.getProperty("jallalor.probe_host", "amazon.com"), 443);
                            socket.close();
                            connects = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!connects) {
                        try {
                            Socket socket = new Socket(System.getProperty("jallalor.probe_host", "apple.com"), 80);
                            socket.close();
                            connects = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!connects) {
                        try {
                            Socket socket = new Socket(System.getProperty("jallalor.probe_host", "apple.com"), 443);
                            socket.close();
                            connects = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // While filtering runs, a reload happens only when an interface is up yet all
                    // six probes failed. For example, connected true and connects false go on to
                    // requestReload, while any successful probe returns here.
                    if (!connected || connects) return;
                } else {
                    // When filtering is not running, any usable interface is enough to request a
                    // reload.
                    if (!connected) return;
                }

                // requestReload checks the user switch again and goes through onStartCommand, so
                // this reload joins the batch in CommandHandler like any other.
                requestReload("Reloaded by Watchdog", service, false);

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds the common base for notification ids 1 and 2. Tapping it opens MainActivity as a
     * launcher task, its color comes from the theme's colorPrimary, and it is ongoing, minimum
     * priority and hidden on the lock screen. It uses the channel id "foreground", which must
     * exist on API 26 and later for the notification to show.
     */
    public static NotificationCompat.Builder createNotificationBuilder() {
        Context context = ApplicationEx.getAppContext();

        // Build the intent that opens the main screen
        Intent main = new Intent(context, MainActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.setAction(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // update it in place.
        PendingIntent pi = PendingIntent.getActivity(context, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);

        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context, "foreground");
        notificationCompatBuilder.setSmallIcon(R.drawable.adl_logo_ntfc);
        notificationCompatBuilder.setContentIntent(pi);
        notificationCompatBuilder.setColor(tv.data);
        notificationCompatBuilder.setOngoing(true);
        notificationCompatBuilder.setAutoCancel(false);
        notificationCompatBuilder.setCategory("service");
        notificationCompatBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        notificationCompatBuilder.setPriority(NotificationCompat.PRIORITY_MIN);

        return notificationCompatBuilder;
    }

    /**
     * Loads the default shared preferences once; the returned object is not kept.
     */
    public NFVpnService() {
        PreferenceManager.getDefaultSharedPreferences(ApplicationEx.getAppContext());
    }

    public static List<InetAddress> getIpv4Dns(Context context, boolean usefallback) {
        ArrayList<InetAddress> listDns = new ArrayList<>();
        ArrayList<String> user_list_dns = new ArrayList<>();
        List<String> load_list = MainActivity.get_user_dns();
        if (load_list != null && load_list.size() > 0) {
            for (String item : load_list) {
                if (item.contains(".")) user_list_dns.add(item);
            }
        }

        ArrayList<InetAddress> sys_list_dns = new ArrayList<>();
        // System servers are read only on API 26 and later. On older devices the list holds only
        // user and fallback entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            Network actNet = cm.getActiveNetwork();
            if (actNet != null) {
                LinkProperties prop = cm.getLinkProperties(actNet);
                if (prop != null) {
                    List<InetAddress> sys_dns_list = prop.getDnsServers();
                    if (sys_dns_list != null) {
                        for (InetAddress sys_itm_adr : sys_dns_list) {
                            if ((sys_itm_adr instanceof Inet4Address)) {
                                sys_list_dns.add(sys_itm_adr);
                            }
                        }
                    }
                }
            }
        }

        // A dotted entry that resolves to an IPv6 address fails the cast and is printed and
        // skipped, the same as a lookup that fails.
        for (String lst_itm : user_list_dns) {
            try {
                listDns.add((Inet4Address) InetAddress.getByName(lst_itm));
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }

        for (InetAddress sys_itm_adr : sys_list_dns) {
            try {
                listDns.add(sys_itm_adr);
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }

        if (usefallback) {
            try {
                // The fallback literals parse without a network lookup. Any error is logged, and
                // the list built so far is still returned.
                listDns.add(InetAddress.getByName("8.8.8.8"));
                listDns.add(InetAddress.getByName("8.8.4.4"));
            } catch (Throwable ex) {
                MainActivity.log_via_core("getDns error: " + ex.toString() + "\n" + Log.getStackTraceString(ex));
            }
        }

        return listDns;
    }

    /**
     * Works like getIpv4Dns but keeps entries without a dot and IPv6 system servers, and adds no
     * fallback addresses, so it can return an empty list.
     */
    public static List<InetAddress> getIpv6Dns(Context context) {
        ArrayList<InetAddress> listDns = new ArrayList<>();
        ArrayList<String> user_list_dns = new ArrayList<>();
        List<String> load_list = MainActivity.get_user_dns();
        if (load_list != null && load_list.size() > 0) {
            for (String item : load_list) {
                if (!item.contains(".")) user_list_dns.add(item);
            }
        }

        ArrayList<InetAddress> sys_list_dns = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            Network actNet = cm.getActiveNetwork();
            if (actNet != null) {
                LinkProperties prop = cm.getLinkProperties(actNet);
                if (prop != null) {
                    List<InetAddress> sys_dns_list = prop.getDnsServers();
                    if (sys_dns_list != null) {
                        for (InetAddress sys_itm_adr : sys_dns_list) {
                            if ((sys_itm_adr instanceof Inet6Address)) {
                                sys_list_dns.add(sys_itm_adr);
                            }
                        }
                    }
                }
            }
        }

        for (String lst_itm : user_list_dns) {
            try {
                listDns.add((Inet6Address)InetAddress.getByName(lst_itm));
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }

        for (InetAddress sys_itm_adr : sys_list_dns) {
            try {
                listDns.add(sys_itm_adr);
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }

        return listDns;
    }

    /**
     * Does nothing when the user switch is off. Otherwise it sends a reload command through
     * onStartCommand, which passes it to CommandHandler.queue for batching.
     */
    public static void requestReload(String reason, Context context, boolean interactive) {
        MainActivity.log_via_core("reload(String reason, Context context, boolean interactive)");

        boolean filteringOn = MainActivity.get_switch_filtration_enabled_byuser() != 0;

        if (filteringOn) {
            MainActivity.log_via_core("reload(String reason, Context context, boolean interactive) - acquired lock");

            Intent intent = new Intent(context, NFVpnService.class);
            intent.putExtra("Command", Command.reload);
            intent.putExtra("Reason", reason);
            intent.putExtra("Interactive", interactive);

            // On API 26 and later the service is started with startForegroundService.
            // onStartCommand then calls startForeground whenever it can build a notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Sends the stop command whether or not the user switch is on. It takes the same start path as
     * requestReload.
     */
    public static void requestStop(String reason, Context context, boolean temporary) {
        Intent intent = new Intent(context, NFVpnService.class);
        intent.putExtra("Command", Command.stop);
        intent.putExtra("Reason", reason);
        intent.putExtra("Temporary", temporary);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Cancels both notifications, then stops the foreground state and the service held in
     * VpnServiceHolder, if one is held. It runs from onDestroy and from stopVpn's worker thread.
     */
    public static void shutdownService() {
        Context context = ApplicationEx.getAppContext();
        if (context != null) {
            // Id 2 is the placeholder shown while texts are missing, and id 1 below is the content
            // notification.
            NotificationManagerCompat.from(context).cancel(2);
            notificationBuilder = null;
        }

        if (context != null) {
            NotificationManagerCompat.from(context).cancel(1);
            notificationBuilder = null;
        }

        // When no service is held, only the notifications are cleared.
        VpnService vpnService = VpnServiceHolder.instance.getVpnService();
        if (vpnService != null) {
            MainActivity.log_via_core("stopThisService()");
            // Only the thread that holds the lock may unlock it; stop and destroy run elsewhere.
            if (filterLock.isHeldByCurrentThread())
                filterLock.unlock();
            vpnService.stopForeground(true);
            vpnService.stopSelf();
        }
    }

    /**
     * Returns false when no service is held or both texts are empty. Otherwise it stores the texts
     * on the service and reposts id 1. For example, empty stats with a non-empty status gives a
     * notification with a title only.
     */
    public static boolean updateNotification(String notificationTextStats, String notificationTextStatus) {
        Context context = ApplicationEx.getAppContext();

        boolean shouldReturnFalse = VpnServiceHolder.instance.vpnService == null;
        if (!shouldReturnFalse && (!notificationTextStats.isEmpty() ||
                !notificationTextStatus.isEmpty())) {

            // The cast assumes the held VpnService is an instance of this class.
            NFVpnService vpnService = (NFVpnService) VpnServiceHolder.instance.getVpnService();
            vpnService.statsText = notificationTextStats;
            vpnService.statusText = notificationTextStatus;

            android.app.Notification notification = buildNotification(notificationTextStats, notificationTextStatus);
            if (notification == null) {
                return false;
            }

            ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);

            return true;
        }

        return false;
    }

    @Override
    public void onCreate() {
        MainActivity.log_via_core("NFVpnService onCreate()");
        super.onCreate();
        // Registered first, so static helpers such as updateNotification and shutdownService can
        // reach this instance from other threads.
        VpnServiceHolder.instance.setVpnService(this);

        // Listen for user changes
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_BACKGROUND);
        intentFilter.addAction(Intent.ACTION_USER_FOREGROUND);

        // Listen for idle mode and network connectivity changes
        IntentFilter idleFilter = new IntentFilter();
        idleFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);

        registerReceiver(idleStateReceiver, idleFilter);
        // The NetworkCallback route is preferred. If registering it throws, the code falls back to
        // the connectivity broadcast and the phone listener.
        try {
            registerNetworkMonitor();
        } catch(Throwable ex){

            MainActivity.log_via_core("NFVpnService onCreate() error: " + ex.toString() + "\n" + Log.getStackTraceString(ex));

            registerPhoneListeners();
        }

        // All commands run on this one thread in arrival order, so handleIntent calls never
        // overlap. The platform calls onCreate before onStartCommand, so the handler exists before
        // anything is queued.
        HandlerThread handlerThread = new HandlerThread("AppFilter command", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        this.looper = handlerThread.getLooper();
        this.commandHandler = new CommandHandler(this.looper);

        // Listen for changes of apps
        if (!packageReceiverRegistered) {
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addDataScheme("package");
            registerReceiver(packageChangedReceiver, packageFilter);

            packageReceiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        MainActivity.log_via_core("NFVpnService onDestroy()");

        // Each teardown step has its own try, so a failure in one step does not skip the rest.
        try {
            unregisterReceiver(packageChangedReceiver);
            packageReceiverRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            synchronized (wakeLockMonitor) {
                // Releases the hold from onStartCommand if no command has released it already;
                // otherwise it only logs under-locked.
                PowerManager.WakeLock wakeLock = getWakeLock(this);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    wakeLockHeld = false;
                } else {
                    MainActivity.log_via_core("Wakelock under-locked");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The lock belongs to the command thread, which quits below; a free lock replaces it.
            if (filterLock.isLocked())
                filterLock = new ReentrantLock();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Unregistering a receiver that was never registered throws. The catch absorbs that,
            // as happens when the network callback route was used.
            unregisterReceiver(idleStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (networkCallback != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        packageReceiverRegistered = false;

        // Closing the handler cancels a pending reload timer before the looper quits. Quitting
        // also discards messages still queued.
        CommandHandler handler = commandHandler;
        if (handler != null) {
            handler.close();
        }
        looper.quit();
        commandHandler = null;
        looper = null;

        boolean filteringOn = MainActivity.get_switch_filtration_enabled_byuser() != 0;
        if (filteringOn) {
            MainActivity.get_stopped_by_bootupreceiver();
        }

        try {
            MainActivity.log_via_core("NFVpnService unregisterWatchdog()");
            // Rebuilds the same WATCHDOG PendingIntent as onStartCommand, with the same component,
            // action and request code 0, so cancel matches it and removes the repeating alarm.
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(this, NFVpnService.class);

            intent.setAction("WATCHDOG");
            PendingIntent pi = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pi = PendingIntent.getForegroundService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            alarmManager.cancel(pi);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            MainActivity.log_via_core("NFVpnService stopThisService()");
            shutdownService();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset last, so the holder no longer returns this destroyed instance to the static
        // helpers.
        this.state = ServiceState.none;
        VpnServiceHolder.instance.setVpnService(null);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int pid = Process.myPid();
        MainActivity.log_via_core("NFVpnService onStartCommand() " + intent + ". PID - " + pid);

        statsText = MainActivity.get_stats_text();
        statusText = MainActivity.get_status_text();

        // The placeholder id 2 is cancelled on every start, and the builder is reset so
        // buildNotification makes a new one.
        NotificationManagerCompat.from(this).cancel(2);
        notificationBuilder = null;

        android.app.Notification notification = null;

        String system_errorText = "";

        if (this.state == ServiceState.enforcing) {
            notification = buildNotification(statsText, statusText);
            if (notification == null) {
                system_errorText = "Notification is null!";
                MainActivity.log_via_core(system_errorText);
            } else {
                startForeground(1, notification);
            }
        } else {
            // Texts count as missing when either is "0", the initial field value, or empty. In
            // that case a placeholder with a fixed title is shown under id 2 instead of id 1.
            boolean textsMissing = CoreUtils.equals(statsText, "0") || CoreUtils.equals(statusText, "0") || CoreUtils.isEmpty(statsText) || CoreUtils.isEmpty(statusText);

            if (textsMissing) {
                if (notificationBuilder == null)
                    notificationBuilder = createNotificationBuilder();

                // Below API 24 the placeholder also gets fixed content text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notificationBuilder.setContentTitle("Waiting notification content Title");
                } else {
                    notificationBuilder.setContentTitle("Waiting notification content Title");
                    notificationBuilder.setContentText("Content text");
                }
                notification = notificationBuilder.build();

                startForeground(2, notification);

            } else {
                notification = buildNotification(statsText, statusText);
                if (notification == null) {
                    system_errorText = "Notification is null!!";
                    MainActivity.log_via_core(system_errorText);
                } else {
                    startForeground(1, notification);
                }
            }

        }

        // If an earlier command's hold is still recorded, this start adds no new count. The
        // release in handleMessage then matches a single acquire.
        synchronized (wakeLockMonitor) {
            if (!wakeLockHeld) {
                getWakeLock(this).acquire();
                wakeLockHeld = true;
            }
        }

        Command command;

        // should_alive is true only when the user switch is on and the boot receiver flag is zero.
        // It chooses start or stop for an intent that has no command.
        boolean should_alive = false;
        boolean is_filtration_enabled_byuser = MainActivity.get_switch_filtration_enabled_byuser() != 0;
        if (is_filtration_enabled_byuser) {
            boolean was_stopped_by_boot = MainActivity.get_stopped_by_bootupreceiver() != 0;
            should_alive = !was_stopped_by_boot;
        }

        Intent serviceintent = intent;

        if (serviceintent == null) {
            serviceintent = new Intent(this, NFVpnService.class);
            serviceintent.putExtra("Command", should_alive ? Command.start : Command.stop);
        }

        // The ALARM and WATCHDOG actions replace any Command extra. For example, the watchdog
        // alarm's intent carries only an action and becomes Command.watchdog.
        if ("ALARM".equals(serviceintent.getAction())) {
            command = Command.alarm;
            serviceintent.putExtra("Command", command);
        } else {
            if ("WATCHDOG".equals(serviceintent.getAction())) {
                command = Command.watchdog;
                serviceintent.putExtra("Command", command);
            }
        }

        // Get parameters
        command = (Command) serviceintent.getSerializableExtra("Command");
        // An intent without a Command extra gets start or stop here, but the local command stays
        // null for the log line below.
        if (command == null) {
            serviceintent.putExtra("Command", should_alive ? Command.start : Command.stop);
        } else {
            if (command == Command.start) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                Intent wintent = new Intent(this, NFVpnService.class);
                wintent.setAction("WATCHDOG");

                PendingIntent watchdogintent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        PendingIntent.getForegroundService(this, 0, wintent, PendingIntent.FLAG_UPDATE_CURRENT) :
                        PendingIntent.getService(this, 0, wintent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Each start replaces the watchdog alarm. Cancel removes the earlier schedule,
                // then the first delay and the interval are both INTERVAL_FIFTEEN_MINUTES / 15,
                // that is 900000 / 15 = 60000 ms, about one minute. Inexact repeating lets the
                // system delay or batch the alarm.
                alarmManager.cancel(watchdogintent);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES / 15,
                        AlarmManager.INTERVAL_FIFTEEN_MINUTES / 15,
                        watchdogintent);
            }
        }
        String reason = serviceintent.getStringExtra("Reason");
        MainActivity.log_via_core("Start intent=" + serviceintent + " command=" + command + " reason=" + reason);

        // The wake lock is already taken at this point, and handleMessage releases it after the
        // command runs.
        this.commandHandler.queue(serviceintent);
        // After the process is killed, the system restarts the service with a null intent, which
        // the null check above turns into start or stop.
        return START_STICKY;
    }

    /**
     * Fills the shared builder. With both texts the title is status and the content is stats;
     * status alone sets only the title; stats alone sets only the content; both empty return null
     * and callers post nothing. Fields set by earlier calls stay on the builder, so a stats-only
     * call keeps the previous title.
     */
    public static android.app.Notification buildNotification(String notificationTextStats, String notificationTextStatus) {

        if (notificationBuilder == null)
            notificationBuilder = createNotificationBuilder();

        if (!notificationTextStatus.isEmpty() && !notificationTextStats.isEmpty()) {
            notificationBuilder.setContentTitle(notificationTextStatus);
            notificationBuilder.setContentText(notificationTextStats);
        } else {
            if (!notificationTextStatus.isEmpty()) {
                notificationBuilder.setContentTitle(notificationTextStatus);
            } else {
                if (notificationTextStats.isEmpty())
                    return null;
                notificationBuilder.setContentText(notificationTextStats);
            }
        }

        return notificationBuilder.build();
    }

    /**
     * Synchronized on the class, so concurrent callers create only one partial wake lock. Because
     * it is reference counted, each acquire needs its own release.
     */
    public synchronized static PowerManager.WakeLock getWakeLock(Context context) {
        MainActivity.log_via_core("PowerManager.WakeLock getLock");

        if (wakeLock == null) {
            MainActivity.log_via_core("PowerManager.WakeLock getLock: wInstance is null");
            PowerManager powerService = (PowerManager) context.getSystemService(POWER_SERVICE);
            wakeLock = powerService.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AppFilter: wakelock");
            wakeLock.setReferenceCounted(true);
        }
        return wakeLock;
    }

    /**
     * Copies the static descriptor to a local first, so stopVpn clearing the field between the
     * check and getFd cannot cause a null dereference. 0 means there is no tunnel.
     */
    public int getVpnFd() {
        ParcelFileDescriptor descriptor = vpnInterface;
        if (descriptor != null)
            return descriptor.getFd();
        return 0;
    }


    /**
     * Fallback path: it listens to the legacy connectivity broadcast and to data-connection
     * changes from the telephony service, which may be absent on a device.
     */
    public final void registerPhoneListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
    }

    /**
     * Registers at most one callback for networks with the internet and validated capabilities.
     * The listen command calls it too, and the null check prevents a second registration.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void registerNetworkMonitor() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (networkCallback == null) {
            NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
            requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

            networkCallback = new ConnectivityManager.NetworkCallback() {
                public String lastGeneration = null;

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                }

                @Override
                public synchronized void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    // While filtering is being toggled, changes are ignored and lastGeneration is
                    // not updated.
                    if (MainActivity.is_filtration_toggling_in_progress() != 0) {
                        MainActivity.log_via_core("onCapabilitiesChanged() toggling in progress");
                        return;
                    }

                    String generation = CoreUtils.getNetworkGeneration(NFVpnService.this);
                    MainActivity.log_via_core("onCapabilitiesChanged: Capabilities changed generation=" + generation);
                    // The first call only records the generation. A later call reloads only when
                    // the generation differs and get_core_status returns 8; the new generation is
                    // stored either way.
                    if (lastGeneration == null || !lastGeneration.equals(generation)) {
                        if (lastGeneration != null) {
                            MainActivity.log_via_core("onCapabilitiesChanged: New network generation=" + generation);

                            {
                                int coreStatus = MainActivity.get_core_status();
                                boolean restart_vpn = coreStatus == 8;
                                if (restart_vpn) {
                                    requestReload("data connection state changed", NFVpnService.this, false);
                                }
                            }
                        }
                        lastGeneration = generation;
                    }
                }

                @Override
                public void onAvailable(Network network) {
                    MainActivity.log_via_core("onAvailable()");
                    if (MainActivity.is_filtration_toggling_in_progress() != 0) {
                        MainActivity.log_via_core("onAvailable() toggling in progress");
                        return;
                    }

                    // Unlike capability changes, availability reloads on every event while the
                    // core status is 8, with no generation comparison.
                    int coreStatus = MainActivity.get_core_status();
                    if (coreStatus == 8) {
                        requestReload("availability state changed", NFVpnService.this, false);
                    }
                }

                @Override
                public void onLost(Network network) {
                    MainActivity.log_via_core("onLost()");
                    if (MainActivity.is_filtration_toggling_in_progress() != 0) {
                        MainActivity.log_via_core("onLost() toggling in progress");
                        return;
                    }

                    int coreStatus = MainActivity.get_core_status();
                    if (coreStatus == 8) {
                        requestReload("lost state changed", NFVpnService.this, false);
                    }
                }
            };

            networkRequest = requestBuilder.build();

            // The callbacks run outside the command thread and act only through requestReload,
            // which goes through onStartCommand and the command queue.
            connectivityManager.registerNetworkCallback(networkRequest, this.networkCallback);

        }
    }

    /**
     * Runs the shutdown on a new thread, so the command thread returns at once. The descriptor is
     * closed after shutdown, and state goes back to none only if the close succeeds.
     */
    public void stopVpn() {
        MainActivity.log_via_core("stop()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                MainActivity.log_via_core("stop() thread");
                try {
                    MainActivity.log_via_core("Stopping service...");
                    shutdownService();
                } catch (Throwable ex) {
                    MainActivity.log_via_core("stop error: " + ex.getMessage());
                }

                if (NFVpnService.vpnInterface != null) {
                    try {
                        MainActivity.log_via_core("Closing pfd...");
                        NFVpnService.vpnInterface.close();
                        NFVpnService.vpnInterface = null;
                        NFVpnService.this.state = ServiceState.none;
                    } catch (Throwable ex) {
                        MainActivity.log_via_core("stop error: " + ex.getMessage());
                    }
                }
                MainActivity.log_via_core("stop() FINISHED");
            }
        }).start();
    }

    @Override
    public void onRevoke() {
        MainActivity.log_via_core("NFVpnService onRevoke()");
        super.onRevoke();
        MainActivity.vpn_revoked();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Clears pendingPath when the app's task is removed; this method does not stop the
        // service.
        MainActivity.log_via_core("NFVpnService: onTaskRemoved()");
        MainActivity.pendingPath = null;
    }
    /**
     * Carried as a serializable extra under "Command". Its ordinal becomes Message.what in
     * CommandHandler.queue, so reordering the constants changes those values.
     */
    public enum Command {start, alarm, reload, stop, unlock, listen, watchdog}
    public enum ServiceState {none, enforcing}

    /**
     * Static, so it outlives instances. It does nothing while get_core_status is below 6, reports
     * new installs as 1 and full removals as 2, and skips replacing installs and removals that
     * keep data.
     */
    public static BroadcastReceiver packageChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.log_via_core("BroadcastReceiver packageChangedReceiver");
            if (MainActivity.get_core_status() < 6) return;

            try {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        // Strips the scheme from the data URI. For example,
                        // package:com.example.app becomes com.example.app.
                        String packageName = intent.getData().toString().replace("package:", "");
                        MainActivity.packages_event(packageName, 1);
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    if (intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false)) {
                        String packageName = intent.getData().toString().replace("package:", "");
                        MainActivity.packages_event(packageName, 2);
                    }
                }
            } catch(Exception ex){
                MainActivity.log_via_core("Error recieve data: " + ex.getMessage());
            }
        }
    };

    /**
     * queue can be called from any thread, and handleMessage runs on the command looper.
     */
    public final class CommandHandler extends Handler implements Closeable {
        /**
         * Window in milliseconds during which reload requests are collected into one batch.
         */
        public int retryDelay = 1500;
        /**
         * Holds reload messages waiting for the timer. An empty stack means no timer is pending.
         */
        public final Stack<Message> messageStack = new Stack<>();
        /**
         * Replaced for each batch by queue and cancelled by the task or by close. It is a daemon
         * timer, so it does not keep the process alive.
         */
        public Timer timer = new Timer(true);

        public CommandHandler(Looper looper) {
            super(looper);
        }

        // Reload commands are collected and sent once after retryDelay; others are sent at once
        public synchronized void queue(Intent intent) {
            Command cmd;

            try {
                // A bad Command extra is logged and the intent is dropped. A missing one leaves
                // cmd null, and nothing is queued.
                cmd = (Command) intent.getSerializableExtra("Command");
            } catch (Exception e) {
                MainActivity.log_via_core("queue error: " + e.getMessage());
                return;
            }

            if (cmd != null) {
                // Message
                Message msg = NFVpnService.this.commandHandler.obtainMessage();
                msg.obj = intent;
                // what holds the command ordinal, but handleIntent reads the command again from
                // the intent in obj.
                msg.what = cmd.ordinal();

                // For example, three reloads within 1.5 s: the first starts the timer, all three
                // are pushed, and when it fires only the top one, the most recent, is sent, so its
                // reason and interactive flag are the ones used.
                if (cmd == Command.reload) {
                    if (messageStack.size() == 0) {
                        // Timer is not active
                        MainActivity.log_via_core("Timer is created");
                        this.timer = new Timer(true);
                        TimerTask timerTask = NFVpnService.this.new ReloadTimerTask(this);
                        this.timer.schedule(timerTask, this.retryDelay);
                    }
                    messageStack.push(msg);
                } else {
                    NFVpnService.this.commandHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void handleMessage(Message message) {
            MainActivity.log_via_core("CommandHandler handleMessage: " + message);

            try {
                synchronized (NFVpnService.this) {
                    handleIntent((Intent) message.obj);
                }
            } catch (Throwable ex) {
                MainActivity.log_via_core("CommandHandler handleMessage error: " + ex.toString()
                        + "\n" + Log.getStackTraceString(ex));
            } finally {
                try {
                    synchronized (wakeLockMonitor) {
                        PowerManager.WakeLock wakeLock = getWakeLock(NFVpnService.this);
                        // The isHeld check avoids the exception that release throws on an
                        // under-locked reference-counted lock. A later message therefore logs
                        // under-locked instead.
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                            wakeLockHeld = false;
                        } else {
                            MainActivity.log_via_core("CommandHandler handleMessage: Wakelock under-locked");
                        }
                    }

                    // hasMessages(0) checks only for pending start commands, since start has
                    // ordinal 0.
                    MainActivity.log_via_core("CommandHandler handleMessage: Messages="
                            + hasMessages(0)
                            + " wakelock="
                            + NFVpnService.wakeLock.isHeld());


                } catch (Throwable ex) {
                    MainActivity.log_via_core("CommandHandler handleMessage error: " + ex.toString()
                            + "\n" + Log.getStackTraceString(ex));
                }
            }
        }

        /**
         * Dispatches one command. start and stop hand work to their own threads, while reload,
         * watchdog and the others run on the command thread.
         */
        public final void handleIntent(Intent intent) {
            MainActivity.log_via_core("CommandHandler handleIntent " + intent);

            Command cmd = intent != null ? (Command) intent.getSerializableExtra("Command") : null;
            String reason = intent.getStringExtra("Reason");

            if (CoreUtils.isNotEmpty(reason)) {
                MainActivity.log_via_core("CommandHandler handleIntent: Executing intent=" + intent
                        + " command=" + cmd + " reason=" + reason + " user=");
            }

            try {
                // A null cmd makes this switch throw NullPointerException, which the catch below
                // logs.
                switch (cmd) {
                    case start: {
                        NFVpnService service = NFVpnService.this;
                        MainActivity.log_via_core("start()");
                        new Thread(new StartRunnable(service)).start();
                        break;
                    }
                    case alarm:
                        MainActivity.handle_alarm();
                        break;
                    case reload:
                        runReload(NFVpnService.this, intent.getBooleanExtra("Interactive", false), reason);
                        break;
                    case stop:
                        stopVpn();
                        break;
                    case unlock:
                        // This runs on the same command thread that took filterLock in runReload,
                        // so the unlock comes from the owner. Each successful tryLock adds to the
                        // hold count, and each unlock removes only one.
                        if (filterLock.isLocked()) filterLock.unlock();
                        break;
                    case listen:
                        registerNetworkMonitor();
                        break;
                    case watchdog:
                        runWatchdog(NFVpnService.this);
                        break;
                    default:
                        MainActivity.log_via_core("Unknown command=" + cmd);
                        break;
                }
            } catch(Throwable ex){
                MainActivity.log_via_core("CommandHandler handleIntent error: " + ex.toString()
                        + "\n" + Log.getStackTraceString(ex));
            }
        }

        @Override
        public void close() {
            if (this.timer != null) this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * One-shot task that flushes the current reload batch when retryDelay ends.
     */
    public final class ReloadTimerTask extends TimerTask {
        public final CommandHandler handler;

        public ReloadTimerTask(CommandHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            MainActivity.log_via_core("Timer is cancelled. Stack size = " + this.handler.messageStack.size());
            // Cancelling from inside its own task lets this run finish and then ends the timer
            // thread. queue creates a new Timer for the next batch.
            this.handler.timer.cancel();
            this.handler.timer = null;

            // This runs on the Timer thread. sendMessage hands the message to the handler's
            // looper, so the reload itself runs on the command thread. Clearing the stack lets the
            // next reload start a new timer. Holding the handler keeps queue from pushing a reload
            // between the peek and the clear, where it would be dropped with no timer for it.
            synchronized (this.handler) {
                // The stack holds at least the message that started this timer, so peek, which
                // throws on an empty Stack, finds a message.
                Message message = this.handler.messageStack.peek();
                if (message != null) {
                    MainActivity.log_via_core("TimerTask run: " + message);
                    this.handler.sendMessage(message);
                    this.handler.messageStack.clear();
                }
            }
        }
    }
}
