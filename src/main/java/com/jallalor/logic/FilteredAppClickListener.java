package com.jallalor.logic;

/** Hears connectivity changes (before Android 6) for the VPN service. */
class FilteredAppClickListener extends ReloadingReceiver {
    FilteredAppClickListener(JallalorVpnService service) {
        super(service);
    }
}
