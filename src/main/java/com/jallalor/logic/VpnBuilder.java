/*
 * Binds a VpnService.Builder to the given service through a qualified super call.
 */
package com.jallalor.logic;

import android.net.VpnService;

/** The service's VPN builder. */
class VpnBuilder extends VpnService.Builder {
    VpnBuilder(JallalorVpnService service) {
        service.super();
    }
}
