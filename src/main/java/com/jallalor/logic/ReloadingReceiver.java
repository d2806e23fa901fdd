/*
 * A base for receivers that all answer any broadcast the same way, by queuing a reload on the
 * service's command handler.
 */
package com.jallalor.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The VPN service's receivers: what they hear changes the VPN's set-up, so the service reloads. */
abstract class ReloadingReceiver extends BroadcastReceiver {
    final JallalorVpnService service;

    ReloadingReceiver(JallalorVpnService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reason names the concrete subclass and the intent action, so the log shows which
        // receiver fired and why.
        service.commandHandler.reload(getClass().getSimpleName() + " " + intent.getAction());
    }
}
