/*
 * Sends an HTTP CONNECT request over given streams and reads the proxy's reply into a status line
 * and a map of headers. doHttpConnectRequest writes and flushes the request. parseReply then reads
 * the status line and the header lines one byte at a time until the blank line, so it takes
 * nothing past the headers from the stream it is given. A separate helper opens a direct socket
 * that ignores JVM proxy settings.
 */
package com.syrobex.lib.net.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyConnectionUtilities
{

	public static Socket createSocketToDestinationNoProxy( final String host, final int port, final int toMillis, final int soTimeout )
			throws SocketException, IOException
	{
		final Socket tunnelSocket;
		tunnelSocket = new Socket( Proxy.NO_PROXY );
		// The read timeout is set before connecting, so reads on the returned socket are bounded
		// by soTimeout while toMillis bounds only the connect.
		tunnelSocket.setSoTimeout( soTimeout );
		tunnelSocket.connect( new InetSocketAddress( host, port ), toMillis );

		return tunnelSocket;
	}


	public static SocketReplyResult doHttpConnectRequest( final OutputStream outputStream, 
			final InputStream inputStream, 
			final String proxyHost, 
			final int proxyPort,
			final byte[] message ) throws IOException
	{
		outputStream.write( message );
		// The callers in HttpProxyUtilities pass a BufferedOutputStream, so without the flush the
		// request could stay buffered while the reply read blocks.
		outputStream.flush();

		final SocketReplyResult reply = parseReply( inputStream, "Unable to open proxy through [" + proxyHost + ":" + proxyPort + "]" );
		
		return reply;
	}


	/**
	 * Reads and parses the proxy's reply.
	 */
	private static SocketReplyResult parseReply( final InputStream inStream, final String errorPrefix ) throws IOException
	{
		final String statusLine = readHttpResponseLine( inStream, errorPrefix );
		Map<String, List<String>> headers = parseMessageHeaders( inStream, errorPrefix );
		
		return new SocketReplyResult( statusLine, headers );
	}


	private static Map<String, List<String>> parseMessageHeaders( final InputStream inStream, final String errorPrefix )
			throws IOException
	{
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		
		while ( true )
		{
			final String httpLine = readHttpResponseLine( inStream, errorPrefix );
			// An empty line, from a bare CRLF, ends the header block; end of stream before it
			// makes readHttpResponseLine throw.
			if ( httpLine.isEmpty() ) return headers;

		final String[] keyNvlue = parseHttpHeader( httpLine );
		// Repeated names keep every value in arrival order, so two Proxy-Authenticate lines give a
		// two-element list. Names are case-sensitive keys, so "proxy-authenticate" is stored apart
		// from "Proxy-Authenticate".
		if ( headers.containsKey( keyNvlue[ 0 ] ) )
		{
			headers.get( keyNvlue[ 0 ] ).add( keyNvlue[ 1 ] );
		}
		else
		{
				List<String> temp = new ArrayList<String>();
				temp.add( keyNvlue[ 1 ] );
				headers.put( keyNvlue[ 0 ], temp );
		}
	}
	}

	/**
	 * Reads and returns a http response line.
	 * 
	 * @throws IOException
	 *             if an error occurs.
	 */
	private static String readHttpResponseLine( final InputStream inStream, final String errorPrefix ) throws IOException
	{
		// read one line (up to LF)
		final StringBuffer buf = new StringBuffer();
		boolean endOfLine = false;

		while ( !endOfLine )
		{
			final int b = inStream.read();
			if ( b < 0 ) throw new IOException( errorPrefix + ": Unexpected EOF from proxy" );
			if ( b == '\n' ) // end of line
			{
				endOfLine = true;
			}
			else
			{
				// Each byte value from 0 to 255 becomes the char with that same code; no multibyte
				// decoding takes place.
				buf.append( ( char ) b );
			}
		}

		// drop a carriage return if at the end of the buffer
		final int lastPos = buf.length() - 1;
		// Removing one trailing CR makes CRLF and bare LF endings give the same text.
		if ( ( lastPos >= 0 ) && ( buf.charAt( lastPos ) == '\r' ) )
		{
			buf.deleteCharAt( lastPos );
		}

		return buf.toString();
	}


	/**
	 * Parses an http header text line into a name value pair.
	 */
	private static String[] parseHttpHeader( final String httpLine ) throws IOException
	{
		final int colonIdx = httpLine.indexOf( ":" );
		if ( colonIdx < 0 ) throw new IOException( "Invalid HTTP header: " + httpLine );

		final String key = httpLine.substring( 0, colonIdx ).trim();
		final String value = httpLine.substring( colonIdx + 1 ).trim();

		return new String[] { key, value };
	}


	/**
	 * Pairs the status line, e.g. "HTTP/1.1 407 Proxy Authentication Required", with the parsed
	 * header map; the getter hands back the same map object the constructor received.
	 */
	public static class SocketReplyResult
	{
		private final String mStatusLine;
		private final Map<String, List<String>> mHeaders;

		public SocketReplyResult( final String statusLine, final Map<String, List<String>> headers )
		{
			mStatusLine = statusLine;
			mHeaders = headers;
		}


		public String getStatusLine()
		{
			return mStatusLine;
		}


		public Map<String, List<String>> getHeaders()
		{
			return mHeaders;
		}
	}

}
