/*
 * Sends start and stop commands to JallalorVpnService as a fresh intent carrying the command enum
 * as an extra. The intent goes through ServiceLauncher, so it is a foreground start on Android 8
 * and later.
 */
package com.jallalor.logic.service;

import android.content.Context;
import android.content.Intent;

import com.jallalor.ApplicationEx;
import com.jallalor.logic.JallalorVpnService;
import com.jallalor.logic.utils.ServiceLauncher;

/** The watchdog's hand on the VPN: it sends the VPN service its start and stop commands. */
public final class ProtectionController {
    /**
     * Holds no state; each call builds its own intent.
     */
    private static final ProtectionController INSTANCE = new ProtectionController();

    public static ProtectionController getInstance() {
        return INSTANCE;
    }

    public void start() {
        send(JallalorVpnService.Command.start);
    }

    public void stop() {
        send(JallalorVpnService.Command.stop);
    }

    private static void send(JallalorVpnService.Command command) {
        Context context = ApplicationEx.getAppContext();
        ServiceLauncher.start(context, new Intent(context, JallalorVpnService.class).putExtra(JallalorVpnService.EXTRA_COMMAND, command));
    }
}
