/*
 * Adds nothing to ReloadingReceiver; every broadcast it receives reloads the service.
 */
package com.jallalor.logic;

/** Hears changes of the filter settings for the VPN service. */
class FilterChangeReceiver extends ReloadingReceiver {
    FilterChangeReceiver(JallalorVpnService service) {
        super(service);
    }
}
