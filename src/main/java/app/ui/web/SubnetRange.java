/*
 * Models an IPv4 address with a prefix length and derives its network and broadcast addresses by
 * masking the address's 32-bit long form. Ranges sort by address alone.
 */
package app.ui.web;

import core.util.CoreUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SubnetRange implements Comparable {
    public int prefixLength;
    public InetAddress address;

    public InetAddress getBroadcastAddress() {
        long address = CoreUtils.inetAddressToLong(this.address);
        long mask = 0xffffffffL;
        // Shifting the sign-extended top-32-bit constant right sets the top prefixLength bits of
        // the low 32: prefix 24 gives 0xFFFFFF00, and prefix 0 gives 0.
        long netmask = (-4294967296L >> prefixLength) & mask;
        long value = (address & netmask) + (1L << (32 - this.prefixLength)) - 1L;

        return CoreUtils.longToInetAddress(value);
    }

    public InetAddress getNetworkAddress() {
        long address = CoreUtils.inetAddressToLong(this.address);
        long mask = 0xffffffffL;
        long netmask = (-4294967296L >> prefixLength) & mask;
        long value = address & netmask;

        return CoreUtils.longToInetAddress(value);
    }

    @Override
    public int compareTo(Object object) {
        // Compares addresses only, so ranges that share an address but differ in prefix compare
        // equal.
        SubnetRange range = (SubnetRange) object;
        long value = CoreUtils.inetAddressToLong(this.address);
        long value2 = CoreUtils.inetAddressToLong(range.address);

        return Long.valueOf(value).compareTo(value2);
    }


    public SubnetRange(String address, int prefixLength) {
        try {
            this.address = InetAddress.getByName(address);
            this.prefixLength = prefixLength;
        } catch (UnknownHostException exc) {
            throw new IllegalArgumentException(exc);
        }
    }

    public SubnetRange(InetAddress address, int prefixLength) {
        this.address = address;
        this.prefixLength = prefixLength;
    }

    @Override
    public String toString() {
        return address.getHostAddress() + '/' + prefixLength + '=' + getNetworkAddress().getHostAddress() + "..." +
                getBroadcastAddress().getHostAddress();
    }
}
