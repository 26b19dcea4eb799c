package com.syrobex.lib.net;

/**
 * SSL context protocols, with their javax.net.ssl.SSLContext names.
 */
enum SslContextManager$Protocol {
	TLS("TLS");

	private final String mName;

	private SslContextManager$Protocol(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
