/*
 * Adds nothing to ReloadingReceiver; every broadcast it receives reloads the service.
 */
package com.jallalor.logic;

/** Hears connectivity changes (before Android 6) for the VPN service. */
class LegacyConnectivityReceiver extends ReloadingReceiver {
    LegacyConnectivityReceiver(JallalorVpnService service) {
        super(service);
    }
}
