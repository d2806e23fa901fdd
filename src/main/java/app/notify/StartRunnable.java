/*
 * Builds a new interface only while the static vpnInterface is still null. A repeated start
 * therefore reuses the existing interface and only re-enters the enforcing state and refreshes the
 * notification. Every failure, including any Throwable from the builder, is logged through the
 * core and swallowed, and the state is left unchanged.
 */
package app.notify;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.jallalor.MainActivity;
import com.jallalor.NFVpnService;

import java.net.InetAddress;

/**
 * The start command of NFVpnService, run on its own thread. It builds the VPN interface with the
 * user's DNS servers, publishes the builder for the core (MainActivity.GetVpnBuilder), establishes
 * the interface where getVpnFd reads it, enters the enforcing state and shows the foreground
 * notification with the core's texts.
 */
public class StartRunnable implements Runnable {
    public final NFVpnService service;

    public StartRunnable(NFVpnService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MainActivity.log_via_core("StartRunnable run()");
        try {
            if (NFVpnService.vpnInterface == null) {
                // Builder is an inner class of VpnService, so it has to be created through the
                // service instance.
                VpnService.Builder builder = service.new Builder();
                builder.setSession("Jallalor");
                // 1500 bytes is the usual Ethernet MTU.
                builder.setMtu(1500);
                builder.addAddress("10.1.10.1", 32);
                // A prefix length of 0 on both families sends all IPv4 and IPv6 traffic into the
                // interface.
                builder.addRoute("0.0.0.0", 0);
                builder.addAddress("fd00:1:fd00:1:fd00:1:fd00:1", 128);
                builder.addRoute("::", 0);
                // Every DNS server the helpers return is added; an empty list adds none.
                for (InetAddress dns : NFVpnService.getIpv4Dns(service, true))
                    builder.addDnsServer(dns);
                for (InetAddress dns : NFVpnService.getIpv6Dns(service))
                    builder.addDnsServer(dns);
                // The builder is published before establish, so the core can see it even when
                // establish then returns null.
                NFVpnService.vpnBuilder = builder;

                ParcelFileDescriptor vpnInterface = builder.establish();
                // establish returns null when the app is not prepared as the VPN. The method then
                // returns before the state or the notification changes.
                if (vpnInterface == null) {
                    MainActivity.log_via_core("StartRunnable: the VPN is not prepared");
                    return;
                }
                NFVpnService.vpnInterface = vpnInterface;
            }
            service.state = NFVpnService.ServiceState.enforcing;
            NFVpnService.updateNotification(MainActivity.get_stats_text(), MainActivity.get_status_text());
        } catch (Throwable ex) {
            MainActivity.log_via_core("StartRunnable error: " + ex + "\n" + Log.getStackTraceString(ex));
        }
    }
}
