package com.jallalor.logic;

/** Hears device idle mode changes for the VPN service. */
class FilterListener extends ReloadingReceiver {
    FilterListener(JallalorVpnService service) {
        super(service);
    }
}
