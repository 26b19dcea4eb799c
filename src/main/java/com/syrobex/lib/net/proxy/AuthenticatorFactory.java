/*
 * Chooses how to answer a proxy's authentication challenge from the headers of its reply. It
 * returns an NTLM authenticator on Windows when the proxy offers NTLM, and the no-op authenticator
 * otherwise.
 */
package com.syrobex.lib.net.proxy;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.List;
import java.util.Map;

public class AuthenticatorFactory
{
	private static final String PROXY_AUTHENTICATE = "Proxy-Authenticate";
	private static final String NTLM = "NTLM";

	public static Authenticator createAuthenticator( final Map<String, List<String>> headers )
	{
		try
		{
			// Both conditions must hold, and the headers are read only on Windows. If building the
			// NTLM authenticator throws AuthenticatorException, control falls through to the no-op
			// result.
			if ( PlatformUtilities.isWindows() && verifyProxyUsingNTLM( headers ) )
				return new NTLMAuthenticator();
		}
		catch ( Authenticator.AuthenticatorException e )
		{
			DebugManager.getDefault().printDebug( "AuthenticatorFactory falling back on noop authenticator" );
		}

		return Authenticator.NOOP_AUTHENTICATOR;
	}

	private static boolean verifyProxyUsingNTLM( final Map<String, List<String>> headers )
	{
		// Check whether the header from the proxy is NTLM
		if ( headers.containsKey( PROXY_AUTHENTICATE ) )
		{
			List<String> items = headers.get( PROXY_AUTHENTICATE );
			for ( String item : items )
			{
				// Exact, case-sensitive match on the whole value: "NTLM" qualifies, while "ntlm"
				// or "NTLM abc" does not; the header name must also match exactly.
				if ( item.equals( NTLM ) )
				{
					DebugManager.getDefault().printTrace(
							"Proxy is using NTLM authentication scheme. Starting authentication sequence." );
					return true;
				}
			}
			DebugManager.getDefault().printDebug(
					"Proxy supports these authentication methods: " + headers.get( PROXY_AUTHENTICATE ) );
		}
		return false;
	}
}
