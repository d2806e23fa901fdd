/*
 * Adds nothing to ReloadingReceiver; every broadcast it receives reloads the service.
 */
package com.jallalor.logic;

/** Hears apps installed or removed for the VPN service. */
class PackageChangeReceiver extends ReloadingReceiver {
    PackageChangeReceiver(JallalorVpnService service) {
        super(service);
    }
}
