/*
 * Provides an outgoing TCP connection to a host and port resolved through AddressResolver. connect
 * opens a blocking SocketChannel, applies configureSocket, connects, and then either keeps the
 * socket's own streams or switches the channel to non-blocking and wraps it in channel streams.
 * close tears everything down and nulls the fields, which is what lets connect run again. Idle
 * checks measure time since the last successful connect.
 */
package com.jallalor.logic.network;

import com.jallalor.logic.io.ChannelInputStream;
import com.jallalor.logic.io.ChannelOutputStream;
import com.jallalor.logic.utils.net.AddressResolver;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;

import org.apache.commons.io.IOUtils;

public class RemoteEndPoint extends com.jallalor.logic.network.RemoteEndPoint2
    implements com.jallalor.logic.proxy.filter.proxy.RemoteEndPointLink, Closeable {

    private SocketChannel channel;
    /**
     * True selects the socket's own streams; false selects the non-blocking channel wrappers, the
     * only path that uses readTimeout.
     */
    private final boolean useSocket;
    private Socket socket;
    private long connectedAt;
    /**
     * Extra idle limit in milliseconds; 0 leaves only the fixed 10 second rule in isIdleTimeout.
     */
    private long idleTimeoutMillis;
    private InputStream inputStream;
    private OutputStream outputStream;
    private final long readTimeout;

    /**
     * Defaults to socket streams and a read timeout of 0.
     */
    public RemoteEndPoint(String host, int port) {
        this(host, port, true, 0);
    }

    public RemoteEndPoint(String host, int port, boolean useSocket, long readTimeout) {
        super(host, port);
        this.useSocket = useSocket;
        this.readTimeout = readTimeout;
    }

    @Override
    public long getBytesSent() {
        return 0;
    }

    @Override
    public long getBytesReceived() {
        return 0;
    }

    @Override
    public void connect() throws IOException {
        // The socket field doubles as the connected flag; close resets it to null so the endpoint
        // can reconnect.
        if (socket != null) {
            throw new IllegalStateException("Endpoint has been already connected");
        }
        InetSocketAddress address = AddressResolver.getInstance().resolve(getHost(), getPort());

        channel = SocketChannel.open();
        // The connect below needs blocking mode; non-blocking mode, if wanted, is set only after
        // the connection is made.
        if (!channel.isBlocking()) {
            channel.configureBlocking(true);
        }
        socket = channel.socket();
        // Runs before connect, so the socket options, and any subclass hook, are in place before
        // the handshake.
        configureSocket(socket);
        socket.connect(address);

        if (!useSocket) {
            channel.configureBlocking(useSocket);
        }
        if (useSocket) {
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } else {
            outputStream = new ChannelOutputStream(channel);
            inputStream = new ChannelInputStream(channel, readTimeout);
        }

        connectedAt = System.currentTimeMillis();
    }

    /**
     * Sets a 60 second read timeout, disables SO_LINGER so close returns immediately, and disables
     * Nagle's algorithm so small writes go out without delay.
     */
    protected void configureSocket(Socket socket) throws IOException {
        socket.setSoTimeout(60000);
        socket.setSoLinger(false, 0);
        socket.setTcpNoDelay(true);
    }

    @Override
    public void close() {
        // Each close swallows its own IOException, so a failure on one resource does not stop the
        // others from closing.
        IOUtils.closeQuietly(socket);
        IOUtils.closeQuietly(channel);
        IOUtils.closeQuietly(outputStream);
        IOUtils.closeQuietly(inputStream);

        socket = null;
        channel = null;
        inputStream = null;
        outputStream = null;
    }

    @Override
    public String toString() {
        return "RemoteEndPoint: " + super.toString();
    }

    /**
     * Before the first connect connectedAt is 0, so this returns the whole epoch time and
     * isIdleTimeout reports true.
     */
    @Override
    public long getElapsedMillis() {
        return System.currentTimeMillis() - connectedAt;
    }

    @Override
    public boolean isIdleTimeout() {
        long elapsed = getElapsedMillis();
        return elapsed >= 10 * 1000
                || (idleTimeoutMillis > 0 && elapsed >= idleTimeoutMillis);
    }

    @Override
    public void setIdleTimeout(int timeoutSec) {
        idleTimeoutMillis = timeoutSec * 1000;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public Socket getSocket() {
        return socket;
    }

}
