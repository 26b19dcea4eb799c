/*
 * Supplies the sockets for chat connections by delegating to HttpProxyUtilities.createSocket with
 * the requested host and port plus fixed arguments and a user-agent string. All four overloads end
 * in the host-name and port form.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.proxy.HttpProxyUtilities;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

final class ProxySocketFactory extends SocketFactory {

	@Override
	public Socket createSocket(final String host, final int port) throws IOException, UnknownHostException {
		return HttpProxyUtilities.createSocket(true, host, 443, port, 10000, 0, "SampleApp-Instant-Messaging");
	}

	@Override
	public Socket createSocket(final InetAddress host, final int port) throws IOException  {
		// Converts the address to its textual form before delegating.
		return createSocket(host.getHostAddress(), port);
	}

	@Override
	public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
	throws IOException, UnknownHostException {
		// The requested local address and port are ignored; a warning is logged and the socket is
		// created as if none were given.
		DebugManager.getDefault().printWarning(
				"This chat client socket factory does not support bounding "
				+ "to custom local host and port. "
				+ "Using default local host and port for binding.");
		return createSocket(host, port);
	}

	@Override
	public Socket createSocket(final InetAddress host, final int port, final InetAddress localHost, final int localPort)
			throws IOException {
		DebugManager.getDefault().printWarning(
				"This chat client socket factory does not support bounding "
				+ "to custom local host and port. "
				+ "Using default local host and port for binding.");
		return createSocket(host, port);
	}

}
