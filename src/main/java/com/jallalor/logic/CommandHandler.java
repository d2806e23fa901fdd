/*
 * Serializes the VPN service's work on one Looper. handleCommand and reload turn intents and
 * reasons into messages whose what is a Command ordinal, and handleMessage dispatches them.
 * Because messages run one at a time, start and stop never overlap while they read and write the
 * service's vpnInterface, vpnBuilder and state fields. Failures are logged and shown as an error
 * notification, and the wake lock held for an intent-borne command is released in finally.
 */
package com.jallalor.logic;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;

import com.jallalor.logic.JallalorVpnService.Command;
import com.jallalor.logic.events.StatusEvent;
import com.jallalor.logic.service.WatchdogService;
import com.jallalor.settings.AppSettings;

/**
 * Runs the VPN service's commands one at a time on its command thread: start builds and establishes
 * the VPN and starts the core's packet loop on it, stop ends the loop and closes the VPN, reload does
 * both, and the alarms' commands run the push check and the health checks.
 */
class CommandHandler extends Handler {
    private final JallalorVpnService service;

    CommandHandler(JallalorVpnService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    /** Queues the command the intent carries (onStartCommand has put one in); it holds the wake lock. */
    void handleCommand(Intent intent) {
        // The extra must be present: without it command is null and the ordinal call throws before
        // anything is queued.
        Command command = (Command) intent.getSerializableExtra(JallalorVpnService.EXTRA_COMMAND);
        // The intent rides along as obj; a non-null obj is what later tells handleMessage to
        // release the wake lock.
        sendMessage(obtainMessage(command.ordinal(), intent));
    }

    void reload(String reason) {
        JallalorVpnService.LOG.info("reload: " + reason);
        // An empty message has a null obj, so a reload never releases the wake lock.
        sendEmptyMessage(Command.reload.ordinal());
    }

    @Override
    public void handleMessage(Message message) {
        // message.what must be a Command ordinal as queued above; any other value throws here,
        // before the try, so the finally does not run.
        Command command = Command.values()[message.what];
        try {
            switch (command) {
                case run:
                case start:
                    start();
                    break;
                case reload:
                    stop();
                    // Starts again only while the user's protection switch is on; otherwise a
                    // reload leaves the VPN stopped.
                    if (AppSettings.getInstance().isProtectionEnabled()) start();
                    break;
                case stop:
                    stop();
                    service.stopForeground(true);
                    service.stopSelf();
                    break;
                case pushchecker:
                    JallalorVpnService.startPushCheck();
                    break;
                case watchdog:
                    service.checkNetworkState();
                    service.checkFilteringState();
                    break;
                case applicationupdate:
                    // the update check is the app updater's, which is not part of this service
                    break;
            }
        } catch (Throwable e) {
            // Catching Throwable keeps one failing command from ending the looper thread, so later
            // commands still run.
            JallalorVpnService.LOG.error(command + " failed", e);
            service.showErrorNotification(String.valueOf(e.getMessage()));
        } finally {
            PowerManager.WakeLock wakeLock = JallalorVpnService.getWakeLock(service);
            // Only intent-borne commands (obj set) release the lock, and only while it is held, so
            // a lock already released is not released twice.
            if (message.obj != null && wakeLock.isHeld()) wakeLock.release();
        }
    }

    private void start() {
        // A start or run while a tunnel is already up does nothing, so repeated starts build no
        // second VPN.
        if (service.vpnInterface != null) return;
        if (!service.isVpnPrepared()) {
            // Without VPN consent the boot activity opens instead and no tunnel is built.
            service.openBootActivity();
            return;
        }
        VpnBuilder builder = service.buildVpnBuilder();
        ParcelFileDescriptor vpn = service.establishTunnel(builder);
        // A null descriptor becomes an exception so that handleMessage reports it; the service's
        // fields stay unchanged.
        if (vpn == null) throw new IllegalStateException("the VPN was not established");
        // The builder and descriptor are stored only after the tunnel was established, so a
        // non-null vpnInterface always means a tunnel that stop must close.
        service.vpnBuilder = builder;
        service.vpnInterface = vpn;
        service.startVpnThread(vpn);
        service.stopVpnThreadAndNotify(vpn, LicenseChecker.getInstance());
        service.state = JallalorVpnService.State.enforcing;
        JallalorVpnService.serviceRunningFlag = true;
        service.cancelNotifications();
        service.startForeground(JallalorVpnService.FOREGROUND_ENFORCING_ID,
                service.buildEnforcingNotification("", "", JallalorVpnService.EnforcingNotificationType.ENFORCE));
        BusProvider.getInstance().post(new StatusEvent(WatchdogService.STATE_STARTED));
    }

    private void stop() {
        ParcelFileDescriptor vpn = service.vpnInterface;
        if (vpn != null) {
            service.stopVpnThread(vpn, true);
            service.closePfd(vpn);
            service.vpnInterface = null;
        }
        // A status is posted only when leaving the enforcing state, so stopping a service that is
        // already stopped posts nothing.
        if (service.state == JallalorVpnService.State.enforcing) {
            service.state = JallalorVpnService.State.none;
            // stopped while protection stays on: paused (the watchdog starts it again); else idle
            boolean paused = AppSettings.getInstance().isProtectionEnabled();
            BusProvider.getInstance().post(new StatusEvent(paused ? WatchdogService.STATE_PAUSED : WatchdogService.STATE_IDLE));
        }
    }
}
