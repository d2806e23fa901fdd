/*
 * Opens a connection to a remote host. It first tries TLS over a blocking TCP socket protected
 * through VpnServiceExtended, and reconnects as plain TCP if an SSLException is raised. connect
 * must run once before the streams, socket or peer certificate are read; a second call while
 * connected throws. Which streams are exposed depends on useSocketStreams and on whether the
 * fallback happened, and close releases the socket, channel and streams together.
 */
package com.jallalor.logic.proxy.filter.proxy;

import android.os.Build;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.jallalor.logic.VpnServiceExtended;
import com.jallalor.logic.io.ChannelInputStream;
import com.jallalor.logic.io.ChannelOutputStream;
import com.jallalor.logic.network.RemoteEndPoint2;
import com.jallalor.logic.proxy.filter.ssl.certs.CertificateFetcher;
import com.jallalor.logic.utils.dns.AddressResolver;

/**
 * Соединение с удалённым хостом по TLS с откатом на обычный TCP
 */

public class RemoteEndPointTls extends RemoteEndPoint2 implements RemoteEndPointLink, Closeable {

	private static final Logger logger = LoggerFactory.getLogger(RemoteEndPointTls.class.getName());

	/**
	 * Applied as the read timeout in configureSocket, so a blocking read waits at most 30 seconds.
	 */
	private static final int SOCKET_TIMEOUT_MS = 30*1000;

	/**
	 * Shared by all instances and filled once in the static block; if creating the factory throws,
	 * the exception is swallowed and socketFactory stays null.
	 */
	private static TlsSocketFactoryHolder tlsHolder;
	private static SocketFactory socketFactory;

	private Socket socket;
	/**
	 * The channel the socket came from, kept apart because the TLS wrapper replaces socket, and
	 * close must still close the underlying channel.
	 */
	private SocketChannel channel;
	private long lastConnectTime;
	private long idleTimeout;
	private boolean verifyHost;
	private Certificate peerCertificate;
	private boolean useSocketStreams;
	private OutputStream outputStream;
	private InputStream inputStream;
	/**
	 * Passed only to ChannelInputStream, so it matters only when the plain-TCP channel streams are
	 * used.
	 */
	private final long readTimeout;
	/**
	 * Set when the TLS attempt failed and the connection was reopened as plain TCP; connect uses
	 * it to choose the streams.
	 */
	private boolean sslFallback=false;

	public RemoteEndPointTls(String host, int port, int readTimeout) {
		this(host,port,readTimeout,true,0);
		this.verifyHost=true;
	}

	public RemoteEndPointTls(String host, int port, int socketTimeout, boolean useSocketStreams, long readTimeout) {
		super(host, port);
		this.verifyHost=true;
		this.useSocketStreams=useSocketStreams;
		this.readTimeout=readTimeout;
	}

	static {
		// Runs once when the class loads; errors from TlsSocketFactoryHolder are dropped so the
		// class still loads.
		try {
			tlsHolder = new TlsSocketFactoryHolder();
			socketFactory = tlsHolder.createFactory();
		} catch (GeneralSecurityException | IOException e) {
			//нет тлс
		}
	}

	@Override
	public Socket getSocket() {
		return socket;
	}

	protected void configureSocket(Socket socket) throws IOException {
		socket.setSoTimeout(SOCKET_TIMEOUT_MS);
		socket.setSoLinger(false, 0);
		socket.setTcpNoDelay(true);
	}

	@Override
	public void setIdleTimeout(int socketIdleTimeoutSec) {
		// Converts seconds to milliseconds, for example 15 gives 15000; 0 or less makes isActive
		// ignore this limit.
		this.idleTimeout=socketIdleTimeoutSec*1000;
	}

	@Override
	public void connect() throws IOException {
		if (socket!=null)
			throw new IllegalStateException("Endpoint has been already connected");

		channel=SocketChannel.open();
		//Если канал не блокирующий
		if (!channel.isBlocking()){
			//Переводим канал в блокирующий режим
			channel.configureBlocking(true);
		}
		//Сокет теперь привязан к каналу
		socket=channel.socket();
		//Защищаем сокет через VPN-сервис
		VpnServiceExtended.getInstance().protect(socket);

		// Resolved once; the plain-TCP reconnect in the catch below reuses the same address.
		InetSocketAddress socketAddress=
				AddressResolver.getInstance().resolve(this.getHost(), this.getPort());

		configureSocket(socket);
		//Создадим соединение
		socket.connect(socketAddress);

		try {
			//Оборачиваем установленное соединение в TLS-сокет
			socket = ((SSLSocketFactory) socketFactory).createSocket(socket, this.getHost(), this.getPort(), false);
			
			if (socket != null)
			{
				// On versions before Android M, the host name is set on the TLS socket by
				// reflection, and any failure, including a missing method, is ignored.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				{
					try
					{
						socket.getClass().getMethod("setHostname", String.class).invoke(socket, getHost());
					}
					catch (Exception ignored)
					{
					}
				}

				// Takes the server certificate from the TLS socket, checking the host name when
				// verifyHost is set.
				peerCertificate = CertificateFetcher.getInstance().fetch((SSLSocket) socket, this.getHost(), verifyHost);
			}
			else
				peerCertificate = null;
		} catch (SSLException e) {
			// Any SSLException from wrapping or fetching drops the TLS attempt and reconnects to
			// the same address as plain TCP, with the same options and protection; other
			// IOExceptions propagate to the caller.
			IOUtils.closeQuietly(socket);
			IOUtils.closeQuietly(this.channel);
			sslFallback = true;
			channel = SocketChannel.open();
			socket = channel.socket();
			configureSocket(socket);
			VpnServiceExtended.getInstance().protect(socket);
			socket.connect(socketAddress);
		}


		// Only the fallback channel is switched to non-blocking, and only when channel streams
		// will be used; the TLS path stays blocking.
		if (!useSocketStreams && sslFallback)
			this.channel.configureBlocking(useSocketStreams);

		// TLS traffic must go through the socket streams because the channel carries raw bytes
		// below the TLS layer; channel streams are used only for plain TCP without
		// useSocketStreams.
		if (useSocketStreams || !sslFallback)
		{
			this.outputStream=socket.getOutputStream();
			this.inputStream=socket.getInputStream();
		}
		else
		{
			this.outputStream=new ChannelOutputStream(channel);
			this.inputStream=new ChannelInputStream(channel, readTimeout);
		}

		// The starting point for getIdleMillis and therefore for isActive.
		this.lastConnectTime=System.currentTimeMillis();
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
	public boolean isActive() {
		long idle = this.getIdleMillis();
		// Active only while less than 10 seconds have passed since connect and, if a positive idle
		// timeout is set, less than that too; for example, idleTimeout 5000 with 7000 ms elapsed
		// gives false, and idleTimeout 0 with 7000 ms gives true.
		if (idle<10*1000L && (this.idleTimeout<=0 || (idle<idleTimeout))) {
			return true;
		}
		return false;
	}

	void setVerifyHost(boolean verifyHost) {
		this.verifyHost = verifyHost;
	}

	/**
	 * Возвращает время в мс, прошедшее с момента подключения
	 */
	@Override
	public long getIdleMillis() {
		long now=System.currentTimeMillis();
		return now - lastConnectTime;
	}

	@Override
	public String toString() {

		return "RemoteEndPoint: "+super.toString();
	}

	/**
	 * Закрывает соединение
	 */
	@Override
	public void close() {
		// Socket and channel are closed separately because the TLS socket does not close the
		// underlying one; nulling socket also lets a later connect pass its check.
		IOUtils.closeQuietly(this.socket);
		IOUtils.closeQuietly(this.channel);
		IOUtils.closeQuietly(this.outputStream);
		IOUtils.closeQuietly(this.inputStream);
		this.socket=null;
		this.channel=null;
		this.inputStream=null;
		this.outputStream=null;
	}

	public Certificate getPeerCertificate() {
		return peerCertificate;
	}

	@Override
	public long getBytesRead() {
		//не подсчитывается
		return 0;
	}

	@Override
	public long getBytesWritten() {
		//не подсчитывается
		return 0;
	}

	boolean isSslFallback() {
		return sslFallback;
	}
}
