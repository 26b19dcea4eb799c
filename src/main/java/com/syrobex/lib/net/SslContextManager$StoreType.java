package com.syrobex.lib.net;

/**
 * Key store formats, with their java.security.KeyStore type names.
 */
public enum SslContextManager$StoreType {
	JKS("JKS"),
	PKCS12("PKCS12");

	private final String mType;

	private SslContextManager$StoreType(String type) {
		mType = type;
	}

	public String getType() {
		return mType;
	}
}
