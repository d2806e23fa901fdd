/*
 * Adds nothing to ReloadingReceiver; every broadcast it receives reloads the service.
 */
package com.jallalor.logic;

/** Hears connectivity changes for the VPN service. */
class ConnectivityChangeReceiver extends ReloadingReceiver {
    ConnectivityChangeReceiver(JallalorVpnService service) {
        super(service);
    }
}
