/*
 * Immutable pair of KeyStoreInfo values, one for the key store and one for the trust store.
 * Neither is checked for null.
 */
package com.syrobex.lib.net;

/**
 * The key store (this side's identity) and trust store of an SSL context. A null trust store
 * means the JVM's default trusted certificates.
 */
public final class SslContextInfo {

	private final KeyStoreInfo mKeyStoreInfo;
	private final KeyStoreInfo mTrustStoreInfo;

	/** Trusts the JVM's default certificates. */
	public SslContextInfo(KeyStoreInfo keyStoreInfo) {
		this(keyStoreInfo, null);
	}

	public SslContextInfo(KeyStoreInfo keyStoreInfo, KeyStoreInfo trustStoreInfo) {
		mKeyStoreInfo = keyStoreInfo;
		mTrustStoreInfo = trustStoreInfo;
	}

	public KeyStoreInfo getKeyStoreInfo() {
		return mKeyStoreInfo;
	}

	public KeyStoreInfo getTrustStoreInfo() {
		return mTrustStoreInfo;
	}

	@Override
	public String toString() {
		// String concatenation prints a null trust store as "null", alongside the key store's own
		// toString.
		return "SslContextInfo[key " + mKeyStoreInfo + ", trust " + mTrustStoreInfo + "]";
	}
}
