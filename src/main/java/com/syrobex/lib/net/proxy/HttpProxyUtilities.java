/*
 * Opens a socket to a host through an HTTP CONNECT handshake that must be answered in raw-copy
 * mode, passing first through the default web proxy when the proxy selector names one.
 * createSocket gets a connected plain socket from getPlainSocket. That method either connects
 * directly or tunnels through the web proxy, and on a 407 reply it hands the proxy's headers to an
 * Authenticator. createSocket then optionally runs an SSL handshake over the socket, sends a
 * second CONNECT for localhost:targetPort, and checks the reply for a 200 status and the raw-copy
 * header. The public builders produce CONNECT request bytes, with or without the raw-copy header
 * or a Proxy-authorization line.
 */
package com.syrobex.lib.net.proxy;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.net.DroppableSocket;

import com.syrobex.lib.net.UrlUtilities;
import com.syrobex.lib.net.proxy.ProxyConnectionUtilities.SocketReplyResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 *      <code>HttpProxyUtilities</code> provides utility methods to open a socket to a destination through an HTTP
 *      CONNECT tunnel, optionally over SSL; the connection goes through the default web proxy if one is defined
 *      for the destination.
 */
public class HttpProxyUtilities
{

	/**
	 * Carriage return linefeed pattern.
	 */
	private static final String CRLF = "\r\n";
	/**
	 * Matched as a substring of the lowercased status line, so "HTTP/1.1 200 Connection
	 * established" passes but "HTTP/1.1 200 OK" does not.
	 */
	private static final String CONNECTION_ESTABLISHED = "200 connection established";

	/**
	 * Both sides are lowercased before comparing, so any capitalisation of the reason phrase in a
	 * 407 reply triggers authentication.
	 */
	private static final String AUTHENTICATION_REQUIRED = "407 proxy authentication required";

	private static final String HTTPS_PROTOCOL = "https";

	private static final String LOCALHOST = "localhost";

	/**
	 * Sent as "true" in raw-copy CONNECT requests and required as "true" in the reply; the reply
	 * lookup uses this exact spelling.
	 */
	private static final String SYROBEX_RAW_COPY_HEADER = "X-Syrobex-Raw-Copy";


	/**
	 * Creates a socket through the first web proxy defined for the given destination. If no proxy is defined the
	 * destination host/port is connected directly instead.
	 */
	public static Socket createSocket( final URL url, final int targetPort, final int toMillis, final int soTimeout,
			final String userAgent ) throws IOException
	{
		// The secure flag, host and port come from the URL; targetPort is the port asked for in
		// the localhost CONNECT, not the port connected to.
		final Socket useSocket = createSocket( UrlUtilities.isSecureHttp( url ),
				UrlUtilities.getHttpHost( url ),
				UrlUtilities.getHttpPort( url ),
				targetPort,
				toMillis,
				soTimeout,
				userAgent );

		return useSocket;
	}


	/**
	 * Connects to host:port, either directly or through the default web proxy. If secure, it
	 * layers SSL over that socket. It then sends a raw-copy CONNECT for localhost:targetPort and
	 * requires a 200 reply with X-Syrobex-Raw-Copy: true.
	 */
	public static Socket createSocket( final boolean secure, final String host, final int port,
			final int targetPort, final int toMillis, final int soTimeout, final String userAgent )
			throws IOException
	{

		boolean successfullyCompleted = false;

		SSLSocket sslSocket = null;
		// getPlainSocket returns a socket that is already connected, possibly tunnelled through
		// the web proxy; if it throws, nothing here has been opened yet.
		final Socket plainSocket = getPlainSocket( host, port, toMillis, soTimeout, userAgent );
		DroppableSocket wrappedProxySocket = DroppableSocket.createSocket( plainSocket );
		try
		{
			Socket useSocket = plainSocket;
			if ( secure )
			{
				SSLSocketFactory sslSocketFactory;

				sslSocketFactory = ( SSLSocketFactory ) SSLSocketFactory.getDefault();

				// The SSL layer is built over the wrapper rather than over plainSocket, with
				// autoClose false, and hostname verification uses the HTTPS algorithm, so the
				// server certificate must match host.
				sslSocket = ( SSLSocket ) sslSocketFactory.createSocket( wrappedProxySocket,
						host,
						targetPort,
						false );
				sslSocket.setEnabledCipherSuites( sslSocketFactory.getDefaultCipherSuites() );
				final SSLParameters sslParameters = sslSocket.getSSLParameters();
				sslParameters.setEndpointIdentificationAlgorithm( "HTTPS" );
				sslSocket.setSSLParameters( sslParameters );
				sslSocket.startHandshake();
				useSocket = sslSocket;
			}

			final OutputStream outStream = new BufferedOutputStream( useSocket.getOutputStream() );
			final InputStream inStream = new BufferedInputStream( useSocket.getInputStream() );

			String tunnelHost = LOCALHOST;
			// host and port are passed only to label error messages; the request itself asks for
			// localhost:targetPort.
			doConnectWithRawHeaderValidate( outStream, inStream, host, port, tunnelHost, targetPort, userAgent );

			successfullyCompleted = true;
		}
		finally
		{
			// Cleanup order: the wrapper is dropped before the SSL socket is closed. plainSocket
			// is closed only when the handshake or CONNECT exchange threw, because on success it
			// is the return value.
			wrappedProxySocket.dropSocket();
			try
			{
				if ( sslSocket != null )
				{
					sslSocket.close();
				}
			}
			catch ( final Throwable ex )
			{ // ignore close errors
			}

			try
			{
				if ( !successfullyCompleted )
				{
					plainSocket.close();
				}
			}
			catch ( final Throwable ex )
			{ // ignore close errors
			}
		}

		// On success the caller receives the plain socket, not the SSL socket; the SSL layer is
		// used here only for the CONNECT exchange and is already closed.
		return plainSocket;
	}


	private static Socket getPlainSocket( final String host, final int port, final int toMillis, final int soTimeout,
			final String userAgent ) throws SocketException, IOException
	{
		// Proxy.NO_PROXY keeps the JVM's own proxy settings from routing this socket, because the
		// proxy is chosen explicitly below. The lookup always uses the https scheme, whether or
		// not the later connection is secure.
		final Socket plainSocket = new Socket( Proxy.NO_PROXY );
		plainSocket.setSoTimeout( soTimeout );
		final URL url = new URL( HTTPS_PROTOCOL + "://" + host );
		final Proxy proxy = WebProxyManagementUtilities.getFirstDefaultProxy( url );

		// Identity comparison works because getFirstDefaultProxy returns the Proxy.NO_PROXY
		// constant itself when the selector lists nothing.
		if ( proxy != Proxy.NO_PROXY )
		{
			DebugUtilities.printTrace( "Tunnelling through web proxy: " + proxy );
			return tunnelThroughWebProxy( plainSocket, proxy, host, port, toMillis, soTimeout, userAgent );
		}
		else
		{
			plainSocket.connect( new InetSocketAddress( host, port ), toMillis );
			return plainSocket;
		}
	}


	private static Socket tunnelThroughWebProxy( final Socket socket, final Proxy proxy, final String targetHost,
			final int targetPort, final int toMillis, final int soTimeout, final String userAgent )
			throws IOException
	{
		final InetSocketAddress address = ( InetSocketAddress ) proxy.address();

		final String proxyHost = address.getHostName();
		final int proxyPort = address.getPort();

		socket.connect( new InetSocketAddress( proxyHost, proxyPort ), toMillis );

		// The first CONNECT asks the web proxy for host:port and includes the raw-copy header.
		final byte[] message = createConnectRequestMessage( targetHost, targetPort, userAgent, true );

		final SocketReplyResult reply = ProxyConnectionUtilities.doHttpConnectRequest( new BufferedOutputStream( socket.getOutputStream() ), 
				new BufferedInputStream( socket.getInputStream() ), 
				proxyHost, 
				proxyPort, 
				message );

		String statusLine = reply.getStatusLine();
		
		// Only a 407 status leads to authentication; any other reply, such as "HTTP/1.1 200
		// Connection established", returns the socket the CONNECT was sent on.
		if ( statusLine.toLowerCase().indexOf( AUTHENTICATION_REQUIRED.toLowerCase() ) != -1 )
		{
			DebugUtilities.printTrace( "Web proxy requires authentication" );

			// Authenticate on a fresh connection to the proxy.
			socket.close();

			// The fresh connection ignores JVM proxy settings and goes straight to the proxy's
			// host and port; the authenticator runs its own exchange on it using the 407 reply's
			// headers.
			final Socket authenticatedSocket =  ProxyConnectionUtilities.createSocketToDestinationNoProxy( proxyHost, proxyPort, toMillis, soTimeout );

			performProxyAuthentication( authenticatedSocket, reply.getHeaders(), proxyHost, proxyPort, targetHost, targetPort, toMillis, soTimeout, userAgent );
			return authenticatedSocket;
		}
		else // No authentication required
		{
			DebugUtilities.printTrace( "Web proxy doesn't require authentication" );
			
			return socket;
		}
	}

	private static void doConnectWithRawHeaderValidate( final OutputStream outStream, final InputStream inStream,
			final String proxyHost, final int proxyPort, final String targetHost, final int targetPort, final String userAgent )
			throws IOException
	{
		final byte[] message = createConnectRequestMessage( targetHost, targetPort, userAgent, true);

		final SocketReplyResult reply = ProxyConnectionUtilities.doHttpConnectRequest( outStream, inStream,
				proxyHost, proxyPort, message );

		final String errorPrefix = "Unable to open proxy through [" + proxyHost + ":" + proxyPort + "]";
		
		// The status must contain "200 connection established" once lowercased, or the whole
		// status line is reported in the exception; on a match, the raw-copy header must also be
		// present and true.
		if ( reply.getStatusLine().toLowerCase().indexOf( CONNECTION_ESTABLISHED ) == -1 )
		{
			throw new IOException( errorPrefix + ": Proxy reply: " + reply.getStatusLine() );
		}
		else
		{
			validateRawCopyHeader( errorPrefix, reply.getHeaders() );
		}
	}


	private static void performProxyAuthentication( final Socket socket, final Map<String, List<String>> headers,
			final String proxyHost, final int proxyPort, final String targetHost, final int targetPort, 
			final int toMillis, final int soTimeout, final String userAgent ) throws IOException
	{
		DebugUtilities.printTrace( " Starting proxy authentication " );
		Authenticator authenticator = AuthenticatorFactory.createAuthenticator( headers );
		authenticator.authenticate( socket, proxyHost, proxyPort, targetHost, targetPort, toMillis, soTimeout, userAgent );
	}


	/**
	 * Throws unless the map holds X-Syrobex-Raw-Copy with a first value that Boolean.parseBoolean
	 * accepts. "true" or "TRUE" pass; "yes", "1" or a missing header fail. Keys must match exactly
	 * as they are stored.
	 */
	public static void validateRawCopyHeader( final String errorPrefix, final Map<String, List<String>> headers ) throws IOException
	{
		boolean rawCopyEnabled = false;
		
		if ( headers.containsKey( SYROBEX_RAW_COPY_HEADER ) )
		{
			rawCopyEnabled = Boolean.parseBoolean( headers.get( SYROBEX_RAW_COPY_HEADER ).get( 0 ) );
		}

		if ( rawCopyEnabled == false )
		{
			throw new IOException( errorPrefix 
					+ ": HTTP header " 
					+ SYROBEX_RAW_COPY_HEADER
					+ " not found. Remote web server does not support CONNECT in raw-copy mode." );
		}
	}
	
	/**
	 * Parses an http header text line into a name value pair.
	 */
	protected static String[] parseHttpHeader( final String httpLine ) throws IOException
	{
		// Splits at the first colon only, so "Host: example:443" yields key "Host" and value
		// "example:443"; both parts are trimmed.
		final int colonIdx = httpLine.indexOf( ":" );
		if ( colonIdx < 0 ) throw new IOException( "Invalid HTTP header: " + httpLine );

		final String key = httpLine.substring( 0, colonIdx ).trim();
		final String value = httpLine.substring( colonIdx + 1 ).trim();

		return new String[] { key, value };
	}


	/**
	 * Appends the blank line that ends the header block. rawCopy adds the X-Syrobex-Raw-Copy
	 * header.
	 */
	public static byte[] createConnectRequestMessage( final String host, final int port, final String userAgent, boolean rawCopy)
	{
		// The extra CRLF is the blank line that ends the header block; without it the peer would
		// keep waiting for more headers.
		final String message = getTextConnectRequestMessage( host, port, userAgent, rawCopy ) + CRLF;
		return getByteMessage( message );
	}


	public static byte[] createConnectRequestAuthenticationMessage( final String host, final int port, final String userAgent,
			final String authorization )
	{
		// Built without the raw-copy header; the Proxy-authorization line and the closing blank
		// line come after the Accept line.
		final String textAuthMessage = getTextConnectRequestMessage( host, port, userAgent, false);

		final String authenticationMessage = textAuthMessage + "Proxy-authorization: " + authorization
				+ CRLF + CRLF;

		return getByteMessage( authenticationMessage );
	}


	private static byte[] getByteMessage( final String message )
	{
		try
		{
			// Encodes with the charset named ASCII7 when the runtime knows that name, and with the
			// platform default encoding otherwise.
			return message.getBytes( "ASCII7" );
		}
		catch ( final UnsupportedEncodingException e )
		{
			return message.getBytes();
		}
	}


	private static String getTextConnectRequestMessage( final String host, final int port, final String userAgent, boolean rawCopy )
	{
		// For host "localhost", port 8443, agent "A" and rawCopy true, this yields CONNECT
		// localhost:8443 HTTP/1.1, User-Agent: A, X-Syrobex-Raw-Copy: true, Host: localhost:8443
		// and Accept lines, each ending in CRLF; callers add the final blank line.
		String message = "CONNECT " + host
				+ ":" + port + " HTTP/1.1" + CRLF 
				+ "User-Agent: "	+ userAgent + CRLF;
		
		if (rawCopy)
		{
			message += "X-Syrobex-Raw-Copy: true" + CRLF
			;
		}
		
		message += "Host: " + host + ":" + port + CRLF +
				
		"Accept: text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2" + CRLF;

		return message;
	}

}
