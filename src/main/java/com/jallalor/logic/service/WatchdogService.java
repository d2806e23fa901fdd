/*
 * Runs the long-lived Android service that drives filtering protection. Start commands arrive as
 * an integer ACTION extra through onStartCommand, handleAction dispatches them, and each path ends
 * in ProtectionController start or stop. Status changes come back as StatusEvents on the Otto bus
 * and are copied into AppSettings and a broadcast. The status field is the shared state and its
 * readers hold this object's monitor; the stored last action and last status let a null-intent
 * restart resume protection. onCreate must run first, because it publishes the static instance and
 * registers the bus and receivers that onDestroy later removes before scheduling a restart.
 */
package com.jallalor.logic.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jallalor.ApplicationEx;
import com.jallalor.R;
import com.jallalor.config.ActivationManager;
import com.jallalor.db.LogDatabase;
import com.jallalor.design.activities.ActivityBoot;
import com.jallalor.design.common.activities.HelperActivity;
import com.jallalor.logic.BusProvider;
import com.jallalor.logic.LicenseChecker;
import com.jallalor.logic.events.ServiceEventListener;
import com.jallalor.logic.events.ShutdownEvent;
import com.jallalor.logic.events.ShutdownListener;
import com.jallalor.logic.events.StatusEvent;
import com.jallalor.logic.receivers.NetworkStateReceiver;
import com.jallalor.logic.receivers.NotificatorActionsReceiver;
import com.jallalor.logic.receivers.PackageReceiver;
import com.jallalor.logic.utils.DnsServerList;
import com.jallalor.logic.utils.NetworkUtils;
import com.jallalor.logic.utils.ServiceLauncher;
import com.jallalor.notificator.Notificator2;
import com.jallalor.settings.AppSettings;
import com.squareup.otto.Subscribe;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WatchdogService extends Service implements ServiceEventListener, ShutdownListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(WatchdogService.class);

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no service
     * object is alive.
     */
    private static WatchdogService instance;

    /**
     * Intent action that makes onStartCommand only purge old log entries instead of dispatching an
     * ACTION code.
     */
    private static final String ACTION_KEEP_DNS = "com.jallalor.logic.service.KEEP_DNS";

    private AppSettings settings = AppSettings.getInstance();

    /**
     * Last status received from a StatusEvent; starts at STATE_IDLE and every public reader takes
     * this object's monitor.
     */
    private int status = STATE_IDLE;
    /**
     * Set by pauseProtection and cleared by checkAndStart or onDestroy; updateNotification
     * combines it with the pause setting.
     */
    private boolean paused;

    /**
     * Only resetProtection cancels this id; the foreground notification uses a separate,
     * time-derived id.
     */
    private static final int NOTIFICATION_ID = 10333;

    private NetworkStateReceiver networkReceiver;

    private PackageReceiver packageReceiver;

    private NotificatorActionsReceiver notificatorReceiver;

    @Override
    @Subscribe
    public void onStatusEvent(final StatusEvent event) {
        // Holding the monitor keeps status, the stored last status and the notification in step;
        // the closing broadcast carries the raw event status.
        synchronized (this) {

            status = event.getStatus();
            settings.setLastStatus(status);

            updateNotification(status);

            // Status 4 records the protection flag and the active network type, status 0 tears
            // protection down, and status 3 tries to start again with the boot screen allowed.
            if (status == STATE_STARTED) {

                setProtectionEnabled(true);

                final NetworkInfo activeNetwork = DnsServerList.getActiveNetworkInfo(this);
                // With no active network, the previously stored network type stays unchanged.
                if (activeNetwork != null) {
                    settings.setNetworkType(activeNetwork.getType());
                }

            } else if (status == 0) {
                stopProtectionService();

            } else if (status == STATE_PAUSED) {
                checkAndStart(true);
            }

            final Intent configChange = new Intent("com.jallalor.NOTIFY_STATUS_ACTION");
            configChange.putExtra("status", event.getStatus());
            sendBroadcast(configChange);
        }
    }

    /**
     * Builds one filter from every given action plus an optional data scheme and registers against
     * the application context rather than the service.
     */
    private void registerFilteredReceiver(final BroadcastReceiver receiver,
                                          final String dataScheme, final String... actions) {
        final IntentFilter filter = new IntentFilter();
        for (final String action : actions) {
            filter.addAction(action);
        }
        if (dataScheme != null) {
            filter.addDataScheme(dataScheme);
        }
        getApplicationContext().registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    public boolean isStartAllowed() {
        synchronized (this) {
            // True when status is idle, 0, paused or 8, or auto-start is enabled, and in every
            // case only while LicenseChecker reports no active license; e.g. status 4 with
            // auto-start off gives false.
            return (status == STATE_IDLE
                    || status == 0
                    || status == STATE_PAUSED
                    || status == 8
                    || settings.isAutoStartEnabled())
                    && !LicenseChecker.getInstance().isLicenseActive();
        }
    }

    public static final int STATE_PREPARING = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPING = 5;
    public static final int STATE_IDLE = 6;
    public static final int STATE_ACTIVE = 7;

    public static final String EXTRA_ACTION = "ACTION";


    /**
     * Refuses and clears the protection flag when starting is not allowed. Otherwise it clears
     * paused and starts the controller if VPN consent exists; without consent it opens the boot
     * activity only when launchActivity is true.
     */
    private void checkAndStart(boolean launchActivity) {

        if (!isStartAllowed()) {
            setProtectionEnabled(false);
            return;
        }

        paused = false;


        if (isVpnPrepared()) {
            ProtectionController.getInstance().start();
        } else {

            if (!launchActivity) {
                return;
            }

            if (!isStartAllowed()) {
                return;
            }

            launchBootActivity();


        }

    }

    private void launchBootActivity() {

        if (!isStartAllowed()) {
            return;
        }

        final Intent loadIntent = new Intent(getApplicationContext(), ActivityBoot.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a non-activity
        // context.
        loadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(loadIntent);
    }

    private void cancelNotification() {
        NetworkUtils.cancelNotification(NOTIFICATION_ID);
    }

    public boolean isActive() {
        synchronized (this) {
            // Only stopping, active or preparing count here; a started status (4) does not.
            return status == STATE_STOPPING || status == STATE_ACTIVE || status == STATE_PREPARING;

        }

    }

    public int getStatus() {
        synchronized (this) {
            return status;
        }
    }

    /**
     * Handed to every binding client; LocalBinder receives this service for both of its arguments.
     */
    private final IBinder binder = new LocalBinder(this, this);

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        // START_STICKY makes the system recreate the service after killing it and deliver a null
        // intent, which handleNullIntent handles.
        int result = Service.START_STICKY;

        synchronized (this) {
            if (intent == null) {

                result = handleNullIntent();
            } else {

                final String action = intent.getAction();

                // The keep action only purges logs and never changes the stored last action.
                if (ACTION_KEEP_DNS.equals(action)) {
                    purgeOldLogs();
                } else {
                    // A missing ACTION extra yields 0, which dispatches nothing but can still stop
                    // the service through shouldStopService.
                    result = handleAction(intent.getIntExtra(EXTRA_ACTION, 0));
                }
            }
        }

        return result;
    }

    /**
     * Resumes only when the stored last action is 1, 2 or 5 and the stored last status is 4, 5 or
     * 1. For example, last action 2 with last status 4 starts with the boot screen allowed, while
     * last status 6 does nothing.
     */
    private int handleNullIntent() {

        final int statusSetting = settings.getLastAction();
        final boolean isActiveSetting = (statusSetting == STATE_PREPARING
                || statusSetting == STATE_LOADING
                || statusSetting == STATE_STOPPING);

        final int lastStatus = settings.getLastStatus();
        final boolean isLastActive = (lastStatus == STATE_STARTED
                || lastStatus == STATE_STOPPING
                || lastStatus == STATE_PREPARING);

        if (isActiveSetting && isLastActive) {

            checkAndStart(true);
        }

        return Service.START_STICKY;
    }

    public static WatchdogService getInstance() {
        synchronized (WatchdogService.class) {
            return instance;
        }
    }

    public static boolean isRunning() {
        synchronized (WatchdogService.class) {
            return instance != null;
        }
    }

    // Dispatches the numeric command passed in the ACTION extra.
    private int handleAction(final int action) {
        // Only positive codes are stored, so for action 0 shouldStopService judges the previous
        // positive action.
        if (action > 0) {
            settings.setLastAction(action);
        }

        int result = Service.START_STICKY;

        // Expiry overrides every code: protection is disabled and the service stops without being
        // recreated.
        if (isExpired()) {
            disableProtection();
            stopSelf();
            return Service.START_NOT_STICKY;
        } else if (action == 1) {

            // Code 1 starts without the boot screen, 2 may open it, 5 resets or stops, 3 pauses, 4
            // disables, and 6 disables and stops.
            checkAndStart(false);
        } else if (action == 2) {

            checkAndStart(true);
        } else if (action == 5) {

            stopOrReset();
        } else if (action == 3) {

            pauseProtection();
        } else if (action == 4) {

            disableProtection();
        } else if (action == 6) {

            disableProtection();
            stopSelf();
        }

        // Checked after the dispatch. For example, code 0 with status idle and last action 3 stops
        // the service and returns START_NOT_STICKY, while code 5 stops it only when not activated.
        if (shouldStopService(action)) {
            stopSelf();
            result = Service.START_NOT_STICKY;
        }

        return result;
    }

    public void setProtectionEnabled(final boolean enabled) {
        settings.setProtectionEnabled(enabled);
    }

    private boolean shouldStopService(int action) {
        int statusSetting = settings.getLastAction();
        // Unlike handleNullIntent, a last action of 7 also counts as active here.
        final boolean isActiveSetting = (statusSetting == STATE_PREPARING
                || statusSetting == STATE_LOADING
                || statusSetting == STATE_STOPPING
                || statusSetting == STATE_ACTIVE);
        return (action == 0 && !isActiveSetting && status == STATE_IDLE)
                || action == 6
                || (action == 5 && !ActivationManager.getInstance().isActivated());
    }

    private void pauseProtection() {
        // Unlike disableProtection, pausing keeps the stored enabled flag and sets paused so
        // updateNotification can show the paused state.
        if (!isProtectionActive()) {
            return;
        }

        paused = true;
        ProtectionController.getInstance().stop();

    }

    private void stopOrReset() {

        // An activated install restarts protection in place; otherwise the service stops itself,
        // and shouldStopService also returns START_NOT_STICKY for code 5.
        if (ActivationManager.getInstance().isActivated()) {
            resetProtection();
        } else {

            stopSelf();
        }
    }

    private void resetProtection() {
        // The notification is updated, then the fixed id is cancelled and foreground is dropped
        // before starting again without the boot screen.
        updateNotification(STATE_PREPARING);
        cancelNotification();

        stopForeground(true);

        checkAndStart(false);
    }

    private void disableProtection() {

        // Does nothing unless isProtectionActive; otherwise it clears the stored flag before
        // stopping the controller.
        if (!isProtectionActive()) {
            return;
        }

        setProtectionEnabled(false);

        ProtectionController.getInstance().stop();
    }

    private void stopProtectionService() {
        // The flag is cleared up front, so it is cleared even when disableProtection returns
        // early; the service is then marked not running in settings.
        setProtectionEnabled(false);

        disableProtection();

        AppSettings.getInstance().setServiceRunning(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Registration lets onStatusEvent and onShutdownEvent receive bus events; onDestroy
        // unregisters it.
        BusProvider.getInstance().register(this);


        networkReceiver = new NetworkStateReceiver();
        packageReceiver = new PackageReceiver();
        notificatorReceiver = new NotificatorActionsReceiver();

        // Connectivity, Wi-Fi, hotspot, USB and Bluetooth link changes all feed the same
        // NetworkStateReceiver.
        final IntentFilter connectionChangedFilter = new IntentFilter();
        connectionChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionChangedFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        connectionChangedFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        connectionChangedFilter.addAction("android.hardware.usb.action.USB_STATE");
        connectionChangedFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        connectionChangedFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");

        registerReceiver(networkReceiver, connectionChangedFilter);


        IntentFilter packageFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        registerReceiver(packageReceiver, packageFilter);


        IntentFilter dFilter = new IntentFilter();
        dFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);


        // Custom action strings handled by NotificatorActionsReceiver; senders must use exactly
        // these strings.
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("dshagn");
        localFilter.addAction("httpssetuplater");
        localFilter.addAction("enablefiltering");
        localFilter.addAction("enablefiltering_dnshw");
        localFilter.addAction("show_update_notification");

        registerReceiver(notificatorReceiver, localFilter);


        if (ServiceLauncher.isForegroundRequired()) {
            // The id is the time modulo 10000 (e.g. a clock ending in 12345 ms gives 2345), so it
            // is always below NOTIFICATION_ID; "foreground" is the channel id.
            startForeground((int) (System.currentTimeMillis() % 10000),
                    new NotificationCompat.Builder(this, "foreground").setSmallIcon(R.drawable.adl_logo_ntfc).build());

        }


    }

    // Removes stored entries older than one week.
    private void purgeOldLogs() {

        LogDatabase.getInstance(this).deleteOlderThan(new Date().getTime() - 604800000L);
    }

    // Expired when ApplicationEx.ls is not 17 or the stored hour mark has been reached.
    private boolean isExpired() {
        // Epoch milliseconds are truncated to whole hours before the fixed offset is subtracted,
        // so the result can only change on an hour boundary.
        return ApplicationEx.ls != 17
                || ApplicationEx.sht <= (System.currentTimeMillis() / 1000L / 3600L) - 412008L;
    }

    public boolean isVpnPrepared() {
        try {

            // VpnService.prepare returns null once the user has granted VPN consent; any exception
            // counts as not prepared.
            return VpnService.prepare(getApplicationContext()) == null;

        } catch (final Exception ex) {
            return false;
        }
    }

    @Override
    public void onDestroy() {

        // Protection is stopped before receivers are removed; each receiver is nulled after
        // unregistering so it is never unregistered twice.
        disableProtection();


        BusProvider.getInstance().unregister(this);

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        if (notificatorReceiver != null) {
            unregisterReceiver(notificatorReceiver);
            notificatorReceiver = null;
        }


        paused = false;

        instance = null;

        super.onDestroy();

        // Runs after super.onDestroy and after instance is cleared, so isRunning already reports
        // false when the restart is scheduled.
        ServiceLauncher.scheduleRestart(this);
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {

        final Intent helperActivity = new Intent(this, HelperActivity.class);
        // Swiping the task away launches HelperActivity, which needs a new task because it starts
        // from the service context.
        helperActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(helperActivity);

        super.onTaskRemoved(rootIntent);
    }

    public void refreshStatus() {
        synchronized (this) {

            updateNotification(status);
        }
    }

    public boolean isPausedSetting() {
        return settings.isPauseEnabled();
    }

    public void updateNotification(int status) {
        // The paused state needs both the paused field and the pause setting. Otherwise status 4
        // maps to started, and every other status, including 0 and 3, maps to preparing.
        if (!paused || !isPausedSetting()) {
            if (status == STATE_PREPARING) {
                notifyState(FiltratorStatus.PROTECTION_PREPARING);
            } else if (status == STATE_STARTED) {
                notifyState(FiltratorStatus.PROTECTION_STARTED);
            } else {
                notifyState(FiltratorStatus.PROTECTION_PREPARING);
            }
        } else {
            notifyState(FiltratorStatus.PROTECTION_PAUSED);
        }
    }

    private void notifyState(FiltratorStatus status) {
    }


    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public boolean isProtectionActive() {
        synchronized (this) {
            // True for status 4, 0, 3 or 8, or whenever LicenseChecker reports an active license;
            // disable and pause do nothing when this is false.
            boolean isLicActive = LicenseChecker.getInstance().isLicenseActive();
            return status == STATE_STARTED
                    || status == 0
                    || status == STATE_PAUSED
                    || status == 8
                    || isLicActive;

        }

    }

    @Subscribe
    @Override
    public void onShutdownEvent(ShutdownEvent e) {

        // Notifications are cleared first because System.exit ends the process without running
        // onDestroy.
        Notificator2.getInstance().cancelAll();

        System.exit(0);
    }
}
