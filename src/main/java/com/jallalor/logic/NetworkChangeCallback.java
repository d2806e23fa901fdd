/*
 * Turns both the arrival and the loss of any network the callback is registered for into a reload
 * on the service's command handler, with the event as the logged reason.
 */
package com.jallalor.logic;

import android.net.ConnectivityManager;
import android.net.Network;

/** Hears networks with internet come and go for the VPN service, which reloads its routes. */
class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    private final JallalorVpnService service;

    NetworkChangeCallback(JallalorVpnService service) {
        this.service = service;
    }

    @Override
    public void onAvailable(Network network) {
        // The reload is queued, so this callback thread only posts a message and returns.
        service.commandHandler.reload("network available");
    }

    @Override
    public void onLost(Network network) {
        service.commandHandler.reload("network lost");
    }
}
