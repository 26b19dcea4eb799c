/*
 * Both the constructor and authenticate throw unconditionally. Code that tries to make an instance
 * must therefore catch AuthenticatorException and carry on without this authenticator.
 */
package com.syrobex.lib.net.proxy;

import java.io.IOException;
import java.net.Socket;

/**
 * NTLM proxy authentication with the Windows logon credentials. It needs the Windows SSPI
 * bridge, which this build does not include, so making one fails with an AuthenticatorException
 * and the caller falls back to no authentication.
 */
public class NTLMAuthenticator implements Authenticator {

	public NTLMAuthenticator() throws AuthenticatorException {
		throw new AuthenticatorException("NTLM proxy authentication (Windows SSPI) is not available");
	}

	@Override
	public void authenticate(Socket socket, String proxyHost, int proxyPort, String targetHost, int targetPort,
			int toMillis, int soTimeout, String userAgent) throws IOException {
		throw new IOException("NTLM proxy authentication is not available");
	}
}
