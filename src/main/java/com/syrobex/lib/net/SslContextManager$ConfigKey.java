package com.syrobex.lib.net;

/**
 * Keys of the configuration section that sets up the client identity (client certificate)
 * context.
 */
enum SslContextManager$ConfigKey {
	SSL_CLIENT_AUTH_ENABLED("SslClientAuthEnabled"),
	SSL_CLIENT_CERT_PKCS12("SslClientCertPkcs12"),
	SSL_CLIENT_CERT_PASSPHRASE("SslClientCertPassphrase");

	private final String mKey;

	private SslContextManager$ConfigKey(String key) {
		mKey = key;
	}

	public String getKey() {
		return mKey;
	}
}
