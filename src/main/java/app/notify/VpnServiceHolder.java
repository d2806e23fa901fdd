/*
 * Keeps one process-wide VpnService reference in the static instance. setVpnService stores it
 * inside the lock and logs whether it was added or removed; getVpnService logs, then returns the
 * current value.
 */
package app.notify;

import android.annotation.SuppressLint;
import android.net.VpnService;

import com.jallalor.MainActivity;

public class VpnServiceHolder {
    @SuppressLint("StaticFieldLeak")
    public static VpnServiceHolder instance = new VpnServiceHolder();
    public final Object lock = new Object();
    public VpnService vpnService;

    public VpnService getVpnService() {
        MainActivity.log_via_core("Get VpnService");
        return vpnService;
    }

    public void setVpnService(VpnService vpnService) {
        synchronized (lock) {
            MainActivity.log_via_core(vpnService == null ? "Remove VpnService from VpnServiceHolder" : "Add VpnService to VpnServiceHolder");
            this.vpnService = vpnService;
        }
    }
}
