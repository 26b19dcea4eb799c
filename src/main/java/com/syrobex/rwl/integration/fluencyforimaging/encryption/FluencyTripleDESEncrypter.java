/*
 * Encrypts a credential with Triple DES in ECB mode with PKCS5 padding and returns the ciphertext
 * as Base64. The key is derived on every call: the configured key string is encoded as UTF-16LE,
 * hashed with MD5, and the 16-byte digest is extended to the 24 bytes DESede needs. The credential
 * is also encoded as UTF-16LE before encryption, so whoever decrypts must use the same encoding.
 * Checked JCE exceptions are wrapped in FluencyForImagingException.
 */
package com.syrobex.rwl.integration.fluencyforimaging.encryption;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class FluencyTripleDESEncrypter implements FluencyCredentialEncrypter {

    private static final String TRIPLE_DES_ALGORITHM = "DESede";
    private static final String TRIPLE_DES_CIPHER_TRANSFORMATION = TRIPLE_DES_ALGORITHM + "/ECB/PKCS5Padding";
    private static final String MD5_ENCODING = "MD5";

    /**
     * Holds the key text as the policy supplied it; it is hashed only inside computeKey, never
     * stored hashed.
     */
    private final String mEncryptionKey;

    public FluencyTripleDESEncrypter(String encryptionKey) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(encryptionKey), "The encryption key cannot be null or empty.");
        mEncryptionKey = encryptionKey;
    }

    @Override
    public String encryptCredential(String credential) throws FluencyForImagingException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(credential), "The credential cannot be null or empty.");
        try {
            return tryEncrypt(credential);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |
                IllegalBlockSizeException | BadPaddingException e) {
            throw new FluencyForImagingException("Failed to encrypt credential.", e);
        }

    }

    private String tryEncrypt(String credential) throws
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher tripleDesCipher = Cipher.getInstance(TRIPLE_DES_CIPHER_TRANSFORMATION);
        tripleDesCipher.init(Cipher.ENCRYPT_MODE, computeKey(mEncryptionKey));

        // UTF-16LE makes each ASCII character two bytes, so a 5-character credential becomes 10
        // bytes, is padded to one 16-byte pair of blocks, and encodes to 24 Base64 characters.
        byte[] encryptedBytes = tripleDesCipher.doFinal(credential.getBytes(Charsets.UTF_16LE));
        return Base64.getEncoder().encodeToString(encryptedBytes);
    }

    private SecretKey computeKey(String encryptionKey) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance(MD5_ENCODING);
        byte[] md5hash = mDigest.digest(mEncryptionKey.getBytes(Charsets.UTF_16LE));
        byte[] key = padBytes(md5hash);
        // Offset 0 and length 24 take the whole padded array as the DESede key.
        return new SecretKeySpec(key, 0, 24, TRIPLE_DES_ALGORITHM);
    }

    // Extends the 16-byte MD5 hash to a 24-byte key by repeating its first 8 bytes.
    private byte[] padBytes(byte[] bytes) {
        // MD5 always produces 16 bytes, so this check holds for every key built in computeKey.
        Preconditions.checkArgument(bytes.length == 16);
        byte[] padded = Arrays.copyOf(bytes, 24);
        // Digest bytes k0..k15 become k0..k15 followed by k0..k7, so the third 8-byte DES key
        // equals the first.
        for (int i = 0, j = 16; i < 8; i++) {
            padded[j++] = padded[i];
        }
        return padded;
    }
}
