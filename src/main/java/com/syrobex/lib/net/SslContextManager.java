/*
 * Builds TLS SSLContext objects from keystore and truststore descriptions and keeps two
 * process-wide contexts, one for intermediaries and one for client identity. Every
 * createSslContext overload funnels into one builder with four steps. It loads the keystore
 * through a KeyStoreStreamProvider and turns it into key managers, then loads the truststore the
 * same way (or uses the JDK default when absent) into trust managers, and finally inits a TLS
 * context with a fresh SecureRandom. Each checked security exception is rethrown as
 * SslContextException naming the store involved. The configure methods store a context together
 * with its wrapped socket factory, and the getters return null until then.
 */
package com.syrobex.lib.net;

import StringUtilities.ToString;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.Optional;

import javax.crypto.BadPaddingException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Creates SSL contexts to configure HTTPS servers and/or clients. SSL context creation is based on the keystore/truststore model.
 * 
 * Trusted server certificates are expected to be found in a keystore containing only certificates (no private keys), aka in a truststore.
 * Client identity certificate is expected to be found in a keystore, very possibly the same keystore.
 * 
 * See {@link KeyStore}.
 */
public class SslContextManager {

	/** Trust manager algorithm used for strict trust checking. */
	public static final String STRICT_TRUST_MANAGER_ALGORITHM = "SunX509";

	/** SSL/TLS context and socket factory for intermediaries. */
	private static SSLContext mIntermediariesContext = null;
	/**
	 * Set in the same step as mIntermediariesContext from wrapSslSocketFactory, so the two stay
	 * paired; both remain null until a non-null context is configured.
	 */
	private static SSLSocketFactory mIntermediariesSocketFactory = null;

	/** SSL/TLS context that uses a client identity cert. */
	private static SSLContext mClientIdentityContext = null;
	/**
	 * Paired with mClientIdentityContext in the same way, written only by
	 * configureClientIdentityContext(SSLContext).
	 */
	private static SSLSocketFactory mClientIdentitySocketFactory = null;

	/**
	 * Treats KeyStoreInfo.getKeyStore() as a filesystem path; a missing file raises
	 * FileNotFoundException, which createSslContext reports as a missing keystore or truststore
	 * file.
	 */
	private static KeyStoreStreamProvider getFileBasedKeyStoreInputStreamProvider() {
		return keyStoreInfo -> {
			return new FileInputStream(keyStoreInfo.getKeyStore());
		};
	}

	/**
	 * Treats the store name as a classpath resource on this class's loader, so a store packaged in
	 * a JAR can be read; getResourceAsStream returns null rather than throwing when the resource
	 * is absent.
	 */
	public static KeyStoreStreamProvider getResourceBasedKeyStoreInputStreamProvider() {
		return keyStoreInfo -> {
			return SslContextManager.class.getClassLoader().getResourceAsStream(keyStoreInfo.getKeyStore());
		};
	}

	/**
	 * Example: createSslContext("server.jks", sp, kp, StoreType.JKS) reads server.jks from disk
	 * twice, once as keystore and once as truststore, using the default trust algorithm.
	 */
	public static SSLContext createSslContext(String keyStore, String keyStorePassphrase, String keyPassphrase, StoreType storeType)
			throws SslContextException {
		final KeyStoreInfo keyStoreInfo = new KeyStoreInfo(keyStore, keyStorePassphrase, keyPassphrase, storeType);
		// The keystore is used as the truststore as well.
		return createSslContext(new SslContextInfo(keyStoreInfo, keyStoreInfo));
	}

	public static SSLContext createSslContext(String keyStore, String keyStorePassphrase, 
			String keyPassphrase) throws SslContextException {
		// Shorthand that fixes the store format to JKS.
		return createSslContext(keyStore, keyStorePassphrase, keyPassphrase, StoreType.JKS);
	}

	public static SSLContext createSslContext(SslContextInfo info) throws SslContextException {
		// Reads stores as files and uses the platform default trust-manager algorithm; callers
		// that need classpath stores or SunX509 use the other overloads.
		return createSslContext(
				info, 
				Optional.empty(), // Use default trust algorithm
				getFileBasedKeyStoreInputStreamProvider());
	}

	public static SSLContext createSslContextWithStrictTrustManager(SslContextInfo info, KeyStoreStreamProvider inputStreamProvider) throws SslContextException {
		// Forces the SunX509 trust-manager algorithm instead of the platform default and lets the
		// caller choose where the store bytes come from.
		return createSslContext(
				info, 
				Optional.of(STRICT_TRUST_MANAGER_ALGORITHM),
				inputStreamProvider);
	}

	public static SSLContext createSslContext(
			SslContextInfo info, 
			Optional<String/* algorithm */> trustManagerAlgorithm, 
			KeyStoreStreamProvider inputStreamProvider) throws SslContextException {
		// The keystore is loaded unconditionally, so info must carry one, while the truststore may
		// be null. Both stores go through the same inputStreamProvider, so both must live where
		// that provider looks.
		KeyStoreInfo keyStoreInfo = info.getKeyStoreInfo();

		// -------------------------------------------------- Create the keystore to build the keys.
		KeyStore keyStore;
		try {
			keyStore = createKeyStore(keyStoreInfo, inputStreamProvider);
		} catch (FileNotFoundException e) {
			throw new SslContextException("Failed to find keystore file '" + keyStoreInfo.getKeyStore() + "'", e);
		} catch (KeyStoreException e) {
			throw new SslContextException("Failed to get keystore instance for type '" + keyStoreInfo.getKeyStore() + "'", e);
		} catch (NoSuchAlgorithmException e) {
			throw new SslContextException("Failed to check integrity for keystore '" + keyStoreInfo.getKeyStore() + "'", e);
		} catch (CertificateException e) {
			throw new SslContextException("Failed to load any of the certificates for keystore '" + keyStoreInfo.getKeyStore() + "'", e);
		} catch (IOException e) {
			String message = "Failed to access keystore '" + keyStoreInfo.getKeyStore() + "'";
			// An IOException from KeyStore.load whose direct cause is UnrecoverableKeyException or
			// BadPaddingException is treated as a wrong passphrase and gets a hint appended.
			if (isPasswordRelatedException(e)) {
				message += ". Verify the password";
			}

			throw new SslContextException(message, e);
		}
		
		KeyManager[] keyManagers;
		try {
			// The key password, not the store password, unlocks the private keys here; for the
			// three-argument createSslContext it is the keyPassphrase argument.
			keyManagers = buildKeyManagers(keyStore, keyStoreInfo.getKeyPassword());
		} catch (UnrecoverableKeyException e) {
			throw new SslContextException("No key can be recovered from keystore '" + keyStoreInfo.getKeyStore() + "'", e);
		} catch (KeyStoreException e) {
			throw new SslContextException("Failed to initialize keys for keystore '" + keyStoreInfo.getKeyStore() + "'", e);
		} catch (NoSuchAlgorithmException e) {
			throw new SslContextException("No provider supports key algorithm '" + KeyManagerFactory.getDefaultAlgorithm() + "'", e);
		}

		// -------------------------------------------------- Create the keystore to build the trusts.
		KeyStoreInfo trustStoreInfo = info.getTrustStoreInfo();
		KeyStore trustStore;
		try {
			trustStore = trustStoreInfo == null ? 
					null /* equivalent to the default Java "cacerts" */ :
						createKeyStore(trustStoreInfo, inputStreamProvider);
		} catch (FileNotFoundException e) {
			throw new SslContextException("Failed to find truststore file '" + trustStoreInfo.getKeyStore() + "'", e);
		} catch (KeyStoreException e) {
			throw new SslContextException("Failed to get truststore instance for type '" + trustStoreInfo.getKeyStore() + "'", e);
		} catch (NoSuchAlgorithmException e) {
			throw new SslContextException("Failed to check integrity for truststore '" + trustStoreInfo.getKeyStore() + "'", e);
		} catch (CertificateException e) {
			throw new SslContextException("Failed to load any of the certificates for truststore '" + trustStoreInfo.getKeyStore() + "'", e);
		} catch (IOException e) {
			String message = "Failed to access truststore '" + trustStoreInfo.getKeyStore() + "'";
			// Unlike the keystore branch, only an UnrecoverableKeyException cause adds the
			// password hint here, not BadPaddingException.
			if (e.getCause() != null && e.getCause() instanceof UnrecoverableKeyException) {
				message += ". Verify the password";
			}

			throw new SslContextException(message, e);
		}
		
		TrustManager[] trustManagers;
		try {
			// An empty Optional selects TrustManagerFactory's default algorithm inside
			// buildTrustManagers.
			trustManagers = buildTrustManagers(trustStore, trustManagerAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new SslContextException(
					"No provider supports trust algorithm '" + TrustManagerFactory.getDefaultAlgorithm() + "'",
					e);
		} catch (KeyStoreException e) {
			throw new SslContextException(
					"Failed to initialize trust certificates for keystore '" + trustStoreInfo.getKeyStore() + "'", 
					e);
		}

		// -------------------------------------------------- Let's print the acceptable issuers.
		for (TrustManager trustManager : trustManagers) {
			// Every trust manager is cast to X509TrustManager so that its accepted issuers can be
			// written to the debug log.
			X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
			getDebug().printDebug("Trust manager '" + x509TrustManager + "' accepts the following issuers: " + ToString.array(x509TrustManager.getAcceptedIssuers()));
		}

		try {
			SSLContext sslContext = SSLContext.getInstance(Protocol.TLS.getName());
			// Keys and trust are bound to the context only here; the protocol name comes from the
			// Protocol enum and each context gets its own SecureRandom.
			sslContext.init(keyManagers, trustManagers, new SecureRandom());

			return sslContext;
		} catch (NoSuchAlgorithmException e) {
			throw new SslContextException("No provider supports protocol '" + Protocol.TLS.getName() + "'", e);
		} catch (KeyManagementException e) {
			throw new SslContextException("Failed to initialize SSL context for keystore '<keystore names>'", e);
		}
	}

	/**
	 * Reads the store from the provider and loads it with the store passphrase, passing a null
	 * passphrase as null rather than an empty array. The stream is always closed, even when load
	 * throws.
	 */
	private static KeyStore createKeyStore(KeyStoreInfo keyStoreInfo, KeyStoreStreamProvider inputStreamProvider) 
			throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		InputStream keyStoreStream = null;
		try {
			// Loading the keystore as an InputStream gives an opportunity to the caller to load it from either a file or a JAR.
			keyStoreStream = inputStreamProvider.getKeyStoreStream(keyStoreInfo);

			KeyStore keyStore = KeyStore.getInstance(keyStoreInfo.getKeyStoreType().getType());
			String keyStorePassphrase = keyStoreInfo.getKeyStorePassword();
			keyStore.load(keyStoreStream, keyStorePassphrase == null ? null : keyStorePassphrase.toCharArray());
			
			return keyStore;
		} finally {
			// A close failure is only logged, so it never replaces an exception already thrown by
			// load nor discards a keystore that loaded successfully.
			try {
				if (keyStoreStream != null) {
					keyStoreStream.close();
				}
			} catch (IOException e) {
				getDebug().printWarning("Failed to close '" + keyStoreInfo.getKeyStore() + "' stream:" + Debug.getStackTrace(e));
			}
		}
	}

	/**
	 * Uses the platform default key-manager algorithm; despite the parameter name, callers pass
	 * the key password that recovers each private key.
	 */
	private static KeyManager[] buildKeyManagers(KeyStore keyStore, String keyStorePassphrase) 
			throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, keyStorePassphrase == null ? null : keyStorePassphrase.toCharArray());

		return keyManagerFactory.getKeyManagers();
	}

	private static TrustManager[] buildTrustManagers(KeyStore trustStore, Optional<String> trustManagerAlgorithm) 
			throws NoSuchAlgorithmException, KeyStoreException {

		// Example: Optional.of("SunX509") yields SunX509, while Optional.empty() yields
		// TrustManagerFactory.getDefaultAlgorithm().
		String algorithm = trustManagerAlgorithm.orElse(TrustManagerFactory.getDefaultAlgorithm());
		getDebug().printDebug("Trust algorithm is '" + algorithm + "'");
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
		trustManagerFactory.init(trustStore);
		
		return trustManagerFactory.getTrustManagers();
	}

	/**
	 * Wraps the socket factory of the given context with a fixed set of cipher suites,
	 * SSL_RSA_WITH_NULL_SHA and TLS_RSA_WITH_AES_128_CBC_SHA.
	 */
	public static SslSocketFactoryWrapper wrapSslSocketFactory(SSLContext sslContext) {
		// A null context gives a null wrapper, so configuring with null leaves both the context
		// and its socket factory null.
		if (sslContext == null) {
			return null;
		} else {
			return new SslSocketFactoryWrapper(
					sslContext.getSocketFactory(),
					new String[] { 
							"SSL_RSA_WITH_NULL_SHA", 
							"TLS_RSA_WITH_AES_128_CBC_SHA" 
					});
		}
	}

	public static void configureIntermediariesContext(SSLContext context) {
		// The first non-null context wins: once set, later calls are ignored, and nothing shown
		// here clears the field. A null argument leaves the field null, so a later call can still
		// configure it.
		if (mIntermediariesContext == null) {
			mIntermediariesContext = context;
			mIntermediariesSocketFactory = wrapSslSocketFactory(context);
			
			DebugUtilities.printTrace("configuring intermediaries context: " + mIntermediariesContext + " and socket factory: " + mIntermediariesSocketFactory);
		}
	}

	public static void configureClientIdentityContext(SSLContext context) {
		// Same first-wins rule as configureIntermediariesContext; the map-based overload also ends
		// up here, so it cannot replace a context that is already set.
		if (mClientIdentityContext == null) {
			mClientIdentityContext = context;
			mClientIdentitySocketFactory = wrapSslSocketFactory(context);
			
			DebugUtilities.printTrace("configuring client identity context: " + mClientIdentityContext + " and socket factory: " + mClientIdentitySocketFactory);
		}
	}

	/**
	 * Reads a configuration section keyed by ConfigKey names. The enabled flag is required, and
	 * when it is true the PKCS12 client certificate is loaded as the keystore and the resulting
	 * context is installed.
	 */
	public static void configureClientIdentityContext(Map<String, String> section) throws SslContextException {
		String clientAuthEnabledKey = ConfigKey.SSL_CLIENT_AUTH_ENABLED.getKey();
		String clientAuthEnabledValue = section.get(clientAuthEnabledKey);
		if (clientAuthEnabledValue == null) {
			throw new SslContextException(
					"Could not configure client identity context because the section provided was missing key: " + 
					clientAuthEnabledKey);
		}

		// Boolean.parseBoolean accepts only "true" in any letter case; "yes" or "1" yields false,
		// in which case nothing is configured and no error is raised.
		boolean isClientAuthEnabled = Boolean.parseBoolean(clientAuthEnabledValue);
		if (isClientAuthEnabled) {
			String certFile = section.get(ConfigKey.SSL_CLIENT_CERT_PKCS12.getKey());
			String certPassword = section.get(ConfigKey.SSL_CLIENT_CERT_PASSPHRASE.getKey());

			// Without a passphrase the two-argument KeyStoreInfo is used; with one, the same value
			// serves as both store and key password.
			KeyStoreInfo keyStoreInfo = certPassword == null ? 
					new KeyStoreInfo(certFile, StoreType.PKCS12) :
						new KeyStoreInfo(certFile, certPassword, certPassword, StoreType.PKCS12);
			
			// Goes through the file-based provider and the default trust algorithm, so the
			// SslClientCertPkcs12 value must be a filesystem path.
			SSLContext clientIdentityContext = createSslContext(new SslContextInfo(keyStoreInfo));
			configureClientIdentityContext(clientIdentityContext);
		}
	}

	public static SSLContext getIntermediariesContext() {
		return mIntermediariesContext;
	}

	public static SSLSocketFactory getIntermediariesSocketFactory() {
		return mIntermediariesSocketFactory;
	}

	public static SSLContext getClientIdentityContext() {
		return mClientIdentityContext;
	}

	public static SSLSocketFactory getClientIdentitySocketFactory() {
		return mClientIdentitySocketFactory;
	}

	/**
	 * Only the direct cause is inspected. An IOException caused by UnrecoverableKeyException
	 * returns true, but one nested a level deeper returns false, as does an exception with no
	 * cause.
	 */
	public static boolean isPasswordRelatedException(Exception e) {
		Throwable cause = e.getCause();
		if (e.getCause() == null) {
			return false;
		} else {
			return cause instanceof UnrecoverableKeyException || cause instanceof BadPaddingException;
		}
	}

	/**
	 * All debug and warning output from this class goes to the default Debug instance from
	 * DebugManager.
	 */
	private static Debug getDebug() {
		return DebugManager.getDefault();
	}

	/**
	 * Keys of the configuration section that sets up the client identity (client certificate)
	 * context.
	 */
	enum ConfigKey {
		/**
		 * Each constant's string is the exact map key looked up by
		 * configureClientIdentityContext(Map).
		 */
		SSL_CLIENT_AUTH_ENABLED("SslClientAuthEnabled"),
		SSL_CLIENT_CERT_PKCS12("SslClientCertPkcs12"),
		SSL_CLIENT_CERT_PASSPHRASE("SslClientCertPassphrase");

		private final String mKey;

		private ConfigKey(String key) {
			mKey = key;
		}

		public String getKey() {
			return mKey;
		}
	}

	/**
	 * Supplies the raw store bytes for a KeyStoreInfo; createKeyStore owns the returned stream and
	 * closes it after loading.
	 */
	public interface KeyStoreStreamProvider {

		InputStream getKeyStoreStream(KeyStoreInfo keyStoreInfo) throws IOException;

	}

	/**
	 * SSL context protocols, with their javax.net.ssl.SSLContext names.
	 */
	enum Protocol {
		/**
		 * The name is passed to SSLContext.getInstance, so it must be a protocol name the
		 * installed providers recognise.
		 */
		TLS("TLS");

		private final String mName;

		private Protocol(String name) {
			mName = name;
		}

		public String getName() {
			return mName;
		}
	}

	/**
	 * Key store formats, with their java.security.KeyStore type names.
	 */
	public enum StoreType {
		/**
		 * The type string is passed to KeyStore.getInstance; an unknown type surfaces as
		 * KeyStoreException and is reported as a keystore instance failure.
		 */
		JKS("JKS"),
		PKCS12("PKCS12");

		private final String mType;

		private StoreType(String type) {
			mType = type;
		}

		public String getType() {
			return mType;
		}
	}
}
