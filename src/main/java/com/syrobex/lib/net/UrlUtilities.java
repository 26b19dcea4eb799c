/*
 * Static helpers that read the scheme, host and port of a URL for HTTP connections.
 */
package com.syrobex.lib.net;

import java.net.URL;

/**
 * Parts of HTTP(S) URLs.
 */
public final class UrlUtilities {

	public static final int DEFAULT_HTTP_PORT = 80;
	public static final int DEFAULT_HTTPS_PORT = 443;

	private UrlUtilities() {
	}

	/** Whether the URL uses https (ignoring case); false for null. */
	public static boolean isSecureHttp(URL url) {
		return url != null && "https".equalsIgnoreCase(url.getProtocol());
	}

	public static String getHttpHost(URL url) {
		// Unlike isSecureHttp, this does not handle null: a null URL throws NullPointerException.
		return url.getHost();
	}

	/** The URL's port, or the protocol's default port (443 for https, else 80) when it has none. */
	public static int getHttpPort(URL url) {
		int port = url.getPort();
		// URL.getPort returns -1 when the URL states no port. For example, an https URL without a
		// port gives 443, and a URL with port 8080 gives 8080.
		if (port != -1) {
			return port;
		}
		return isSecureHttp(url) ? DEFAULT_HTTPS_PORT : DEFAULT_HTTP_PORT;
	}
}
