/*
 * Wraps a PaddedIvAESEncryption built from the base64-decoded site key; Voice2DoxXmlWriter uses
 * encrypt to turn the session id into its token.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import Security.Encrypter;

import com.syrobex.tools.lib.security.Encryption;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.tools.lib.security.PaddedIvAESEncryption;

import java.io.IOException;

/**
 * Encrypts with the secret key the site shares with Voice2Dox. The key is given in base64; the
 * result is AES with a random initialization vector, base64 encoded.
 */
class Voice2DoxSecurity {
	/**
	 * Built once per key in the constructor and reused for every encrypt call.
	 */
	private final Encryption mEncryption;

	/**
	 * @throws IOException if the key is not base64
	 * @throws EncryptionException if no cipher can be made from the key
	 */
	Voice2DoxSecurity(String secretKey) throws IOException, EncryptionException {
		mEncryption = new PaddedIvAESEncryption(Encrypter.base64Decode(secretKey));
	}

	String encrypt(String text) throws EncryptionException {
		return mEncryption.encryptToBase64(text);
	}
}
