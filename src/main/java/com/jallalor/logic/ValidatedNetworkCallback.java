/*
 * Inherits NetworkChangeCallback unchanged: availability and loss each reload the service.
 */
package com.jallalor.logic;

/** Hears validated networks come and go (Android 6 and later) for the VPN service. */
class ValidatedNetworkCallback extends NetworkChangeCallback {
    ValidatedNetworkCallback(JallalorVpnService service) {
        super(service);
    }
}
