/*
 * Immutable description of a key or trust store, read through its getters. A null store type
 * becomes JKS, so getKeyStoreType never returns null.
 */
package com.syrobex.lib.net;

/**
 * Where a key (or trust) store is and how to open it: its location (a file path or resource
 * name), store password, key password and format.
 */
public final class KeyStoreInfo {

	private final String mKeyStore;
	private final String mKeyStorePassword;
	private final String mKeyPassword;
	private final SslContextManager.StoreType mKeyStoreType;

	/** A store without passwords. */
	public KeyStoreInfo(String keyStore, SslContextManager.StoreType keyStoreType) {
		// Passes null for both passwords; the JKS default for a null type still applies.
		this(keyStore, null, null, keyStoreType);
	}

	public KeyStoreInfo(String keyStore, String keyStorePassword, String keyPassword,
			SslContextManager.StoreType keyStoreType) {
		mKeyStore = keyStore;
		mKeyStorePassword = keyStorePassword;
		mKeyPassword = keyPassword;
		// For example, new KeyStoreInfo(path, null) reports its type as JKS.
		mKeyStoreType = keyStoreType == null ? SslContextManager.StoreType.JKS : keyStoreType;
	}

	public String getKeyStore() {
		return mKeyStore;
	}

	/** May be null. */
	public String getKeyStorePassword() {
		return mKeyStorePassword;
	}

	/** May be null. */
	public String getKeyPassword() {
		return mKeyPassword;
	}

	public SslContextManager.StoreType getKeyStoreType() {
		return mKeyStoreType;
	}

	@Override
	public String toString() {
		// Passwords are left out on purpose.
		return "KeyStoreInfo[" + mKeyStore + ", " + mKeyStoreType + "]";
	}
}
