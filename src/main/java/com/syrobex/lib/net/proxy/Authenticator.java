/*
 * Contract for authenticating to a proxy over a socket that is already open. It comes with a no-op
 * instance and a nested checked exception that implementations can throw when they cannot be used.
 */
package com.syrobex.lib.net.proxy;

import java.io.IOException;
import java.net.Socket;

/**
 * Authenticates a connection to a web proxy that asked for it (HTTP 407), so a CONNECT to the
 * target can follow on the same socket.
 */
public interface Authenticator {

	/** Does nothing; the following CONNECT then fails if the proxy insists. */
	Authenticator NOOP_AUTHENTICATOR = new Authenticator() {
		@Override
		public void authenticate(Socket socket, String proxyHost, int proxyPort, String targetHost, int targetPort,
				int toMillis, int soTimeout, String userAgent) {
		}
	};

	/**
	 * Receives the proxy and target endpoints, two timeouts and a user agent; any failure surfaces
	 * as an IOException.
	 */
	void authenticate(Socket socket, String proxyHost, int proxyPort, String targetHost, int targetPort,
			int toMillis, int soTimeout, String userAgent) throws IOException;

	/** An authenticator cannot be used here. */
	class AuthenticatorException extends Exception {
		private static final long serialVersionUID = 1L;

		public AuthenticatorException(String message) {
			super(message);
		}

		public AuthenticatorException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
