/*
 * Forwards every screen on or off broadcast to the VPN service as a reload command.
 */
package com.jallalor.logic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallalor.logic.JallalorVpnService;
import com.jallalor.logic.utils.ServiceLauncher;

/** Hears the screen go on and off for the VPN service, whose per-app rules depend on it: it reloads. */
public class ScreenStateReceiver extends BroadcastReceiver {
    private final JallalorVpnService service;

    public ScreenStateReceiver(JallalorVpnService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not read, so screen-on and screen-off lead to the same reload.
        ServiceLauncher.start(service, new Intent(service, JallalorVpnService.class)
                .putExtra(JallalorVpnService.EXTRA_COMMAND, JallalorVpnService.Command.reload));
    }
}
