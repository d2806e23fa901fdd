package com.jallalor.logic;

/** Hears validated networks come and go (Android 6 and later) for the VPN service. */
class WifiNetworkCallback extends FilteredAppListener {
    WifiNetworkCallback(JallalorVpnService service) {
        super(service);
    }
}
