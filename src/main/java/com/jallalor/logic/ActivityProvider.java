package com.jallalor.logic;

/** Hears changes of the filter settings for the VPN service. */
class ActivityProvider extends ReloadingReceiver {
    ActivityProvider(JallalorVpnService service) {
        super(service);
    }
}
