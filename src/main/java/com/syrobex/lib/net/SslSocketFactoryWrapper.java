/*
 * Decorates an SSLSocketFactory. The constructor computes one cipher-suite list: the factory's
 * defaults, followed by any requested extras that the factory supports. Every createSocket
 * overload passes its socket through configure, which enables exactly that list on SSL sockets.
 * getDefaultCipherSuites reports the same list, while getSupportedCipherSuites is passed through
 * unchanged.
 */
package com.syrobex.lib.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An SSL socket factory whose sockets also enable some extra cipher suites (those the factory
 * supports), for servers that only offer those.
 */
public class SslSocketFactoryWrapper extends SSLSocketFactory {

	private final SSLSocketFactory mFactory;
	private final String[] mCipherSuites;

	public SslSocketFactoryWrapper(SSLSocketFactory factory, String[] extraCipherSuites) {
		mFactory = factory;
		// LinkedHashSets keep the defaults' order and drop duplicates, so an extra that is already
		// a default is not repeated. For example, defaults [A, B] and extras [B, C, X], where X is
		// unsupported, give [A, B, C].
		Set<String> supported = new LinkedHashSet<String>(Arrays.asList(factory.getSupportedCipherSuites()));
		Set<String> suites = new LinkedHashSet<String>(Arrays.asList(factory.getDefaultCipherSuites()));
		for (String suite : extraCipherSuites) {
			if (supported.contains(suite)) {
				suites.add(suite);
			}
		}
		mCipherSuites = suites.toArray(new String[suites.size()]);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		// Returns a copy, so callers cannot change the array that sockets are configured with.
		return mCipherSuites.clone();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return mFactory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return configure(mFactory.createSocket(socket, host, port, autoClose));
	}

	@Override
	public Socket createSocket() throws IOException {
		return configure(mFactory.createSocket());
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return configure(mFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return configure(mFactory.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return configure(mFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		return configure(mFactory.createSocket(address, port, localAddress, localPort));
	}

	private Socket configure(Socket socket) {
		// A socket that is not an SSLSocket is returned without changes.
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledCipherSuites(mCipherSuites);
		}
		return socket;
	}

	@Override
	public String toString() {
		return "SslSocketFactoryWrapper[" + mFactory + "]";
	}
}
