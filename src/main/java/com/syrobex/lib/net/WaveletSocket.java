/*
 * Opens a socket to a host and port, either through the caller's factory or by connecting directly
 * with a connect timeout. It then sets TCP_NODELAY and the read timeout, and when asked, layers an
 * SSL socket over the connection and completes the handshake before returning it. An IOException
 * raised once the socket exists closes the socket before being rethrown, so a failed setup never
 * returns a half-configured socket.
 */
package com.syrobex.lib.net;

import com.syrobex.lib.j2cprotocol.J2cProtocolException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sockets to a wavelet server: connected directly, or through a proxy socket made by a
 * {@link WaveletSocketFactory}, with SSL layered on top when asked for (using the intermediaries
 * context when one is configured).
 */
public final class WaveletSocket {

	/** Makes a socket already connected (through a proxy) to the wavelet server. */
	public interface WaveletSocketFactory {
		Socket createWaveletSocket() throws IOException, J2cProtocolException;
	}

	private WaveletSocket() {
	}

	/** A direct connection without a read timeout. */
	public static Socket getSocket(boolean useSsl, String host, int port, int connectTimeoutMillis)
			throws IOException, J2cProtocolException {
		return getSocket(null, useSsl, host, port, connectTimeoutMillis, 0);
	}

	/**
	 * @param factory makes the underlying connection; null for a direct one
	 * @param readTimeoutMillis 0 for none
	 */
	public static Socket getSocket(WaveletSocketFactory factory, boolean useSsl, String host, int port,
			int connectTimeoutMillis, int readTimeoutMillis) throws IOException, J2cProtocolException {
		Socket socket;
		if (factory != null) {
			socket = factory.createWaveletSocket();
		} else {
			socket = new Socket();
			try {
				// Negative timeouts are clamped to 0, which Socket.connect treats as no timeout; a
				// negative value would otherwise raise IllegalArgumentException.
				socket.connect(new InetSocketAddress(host, port), Math.max(0, connectTimeoutMillis));
			} catch (IOException e) {
				closeQuietly(socket);
				throw e;
			}
		}
		try {
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(Math.max(0, readTimeoutMillis));
			if (useSsl) {
				// The SSL socket replaces the plain one in the local, so the catch below closes
				// the outer socket.
				socket = layerSsl(socket, host, port, readTimeoutMillis);
			}
			return socket;
		} catch (IOException e) {
			closeQuietly(socket);
			throw e;
		}
	}

	private static Socket layerSsl(Socket socket, String host, int port, int readTimeoutMillis) throws IOException {
		// When no intermediaries factory is configured, the JVM's default SSL socket factory is
		// used instead.
		SSLSocketFactory factory = SslContextManager.getIntermediariesSocketFactory();
		if (factory == null) {
			factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		}
		// With autoClose set to true, closing the SSL socket also closes the underlying one,
		// including a socket made by the factory.
		SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, true);
		// The read timeout is set again on the SSL socket, so the handshake and later reads are
		// bounded by it too.
		sslSocket.setSoTimeout(Math.max(0, readTimeoutMillis));
		SSLParameters sslParams = sslSocket.getSSLParameters();
		// HTTPS endpoint identification makes the handshake check the server certificate against
		// host, and a mismatch fails with an exception.
		sslParams.setEndpointIdentificationAlgorithm("HTTPS");
		sslSocket.setSSLParameters(sslParams);
		// Handshaking here raises certificate and protocol errors inside getSocket, where the
		// caller's catch closes the socket.
		sslSocket.startHandshake();
		return sslSocket;
	}

	private static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// nothing more to do
		}
	}
}
