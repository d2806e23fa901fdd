/*
 * Adds nothing to ReloadingReceiver; every broadcast heard reloads the service.
 */
package com.jallalor.logic;

/** Hears device idle mode changes for the VPN service. */
class IdleModeReceiver extends ReloadingReceiver {
    IdleModeReceiver(JallalorVpnService service) {
        super(service);
    }
}
