/*
 * Endpoint variant whose sockets are passed to LicenseChecker's protect method before the base
 * socket options are applied. Because connect calls configureSocket before connecting, this runs
 * ahead of the handshake; resolveAddress uses the same resolver lookup as connect.
 */
package com.jallalor.logic.network;

import com.jallalor.logic.LicenseChecker;
import com.jallalor.logic.utils.net.AddressResolver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class RemoteEndPointProtected extends RemoteEndPoint {

    public RemoteEndPointProtected(String host, int port, boolean useSocket, long readTimeout) {
        super(host, port, useSocket, readTimeout);
    }

    @Override
    protected void configureSocket(Socket socket) throws IOException {
        LicenseChecker.getInstance().protect(socket);
        super.configureSocket(socket);
    }

    protected InetSocketAddress resolveAddress() throws UnknownHostException {
        return AddressResolver.getInstance().resolve(getHost(), getPort());
    }
}
