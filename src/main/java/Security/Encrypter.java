/*
 * Turns short texts into DES ciphertext carried as base64, and back. getDesEncrypter builds the
 * key once and keeps it in the instance, whose constructor is private. encrypt and decrypt each
 * build a fresh cipher from that key, so an instance holds no cipher state between calls. Text
 * becomes UTF-8 bytes before encryption and is read back as UTF-8 after decryption.
 */
package Security;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts short texts, such as stored passwords, with DES under a key text, as base64 text that
 * {@link #decrypt(String)} turns back; and the base64 coding itself.
 */
public class Encrypter {
	private final SecretKey mKey;

	private Encrypter(SecretKey key) {
		mKey = key;
	}

	/**
	 * An encrypter whose key is made from the first eight bytes of the key text (padded with zeros).
	 */
	public static Encrypter getDesEncrypter(String keyText) throws GeneralSecurityException {
		byte[] keyBytes = new byte[8];
		byte[] text = keyText.getBytes(StandardCharsets.UTF_8);
		// Only the first eight UTF-8 bytes of the key text are used: a three-byte key text leaves
		// five zero bytes, and a twelve-byte one loses its last four.
		System.arraycopy(text, 0, keyBytes, 0, Math.min(text.length, keyBytes.length));
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
		return new Encrypter(key);
	}

	public String encrypt(String clearText) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, mKey);
		return new String(base64Encode(cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8))),
				StandardCharsets.US_ASCII);
	}

	public String decrypt(String encryptedText) throws GeneralSecurityException, IOException {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, mKey);
		return new String(cipher.doFinal(base64Decode(encryptedText)), StandardCharsets.UTF_8);
	}

	public static byte[] base64Encode(byte[] bytes) {
		return Base64.getEncoder().encode(bytes);
	}

	/**
	 * @throws IOException if the text is not base64
	 */
	public static byte[] base64Decode(String text) throws IOException {
		try {
			// The MIME decoder skips line breaks and any other characters outside the base64
			// alphabet, so wrapped text decodes too.
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException("Not base64 text", e);
		}
	}
}
