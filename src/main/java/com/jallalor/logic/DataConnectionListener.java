/*
 * Forwards each change of the mobile data connection state to the service's command handler as a
 * reload.
 */
package com.jallalor.logic;

import android.telephony.PhoneStateListener;

/** Hears the mobile data connection change (before Android 6) for the VPN service. */
class DataConnectionListener extends PhoneStateListener {
    private final JallalorVpnService service;

    DataConnectionListener(JallalorVpnService service) {
        this.service = service;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        // The numeric state appears only in the reload reason that gets logged.
        service.commandHandler.reload("data connection state " + state);
    }
}
