/*
 * Test-side stand-in for the VPN device (the system's TUN interface), which Robolectric does not
 * host: VpnService.Builder.establish() has no shadow there. This Robolectric shadow makes
 * establish() return a real ParcelFileDescriptor, the read end of a pipe, in place of the
 * interface's descriptor; the builder's addresses, routes and DNS servers stay in the real builder.
 * The String forms of addAddress/addRoute call Android's InetAddress.parseNumericAddress, which the
 * JVM lacks: here they parse the numeric address with the JVM and go on to the real InetAddress forms.
 * An empty address, which is what the app's addresses hidden behind its decoder stand-in
 * (KeyCodec) come to, is an address the device stand-in can't know: it is taken without being added.
 * addDisallowedApplication asks the system's package service, which Robolectric does not host: here
 * the app's package manager tells whether the package is installed.
 * It is registered for every test in src/test/resources/robolectric.properties.
 */
package vpn;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        return ParcelFileDescriptor.createPipe()[0];
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
        if (address.isEmpty()) return builder;
        // A host name that isn't numeric is looked up here, whereas Android's String form rejects
        // it with IllegalArgumentException.
        return builder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
        if (address.isEmpty()) return builder;
        // As in addAddress, a non-numeric host name is resolved rather than rejected.
        return builder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        // Unlike Android, which throws UnsupportedOperationException after addAllowedApplication,
        // this stub keeps no such check.
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        Object config = ReflectionHelpers.getField(builder, "mConfig");
        List<String> disallowed = ReflectionHelpers.getField(config, "disallowedApplications");
        if (disallowed == null) ReflectionHelpers.setField(config, "disallowedApplications", disallowed = new ArrayList<>());
        disallowed.add(packageName);
        return builder;
    }
}
