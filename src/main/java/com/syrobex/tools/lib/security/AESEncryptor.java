/*
 * Base for AES encryptors in CBC mode with PKCS5 padding. It holds the key and one Cipher object,
 * and subclasses supply encrypt(String). encryptToBase64 wraps that result in base64.
 */
package com.syrobex.tools.lib.security;

import Security.Encrypter;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class AESEncryptor implements Encryption
{
    protected final Cipher mCipher;
    protected final SecretKey mSecretKey;

    public AESEncryptor(byte[] key) throws EncryptionException
    {
        try
        {
            // Both steps sit inside the try block, so a bad key is reported as an
            // EncryptionException with the original cause attached.
            mSecretKey = new SecretKeySpec(key, "AES");
            mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }
        catch (Exception e)
        {
            throw new EncryptionException("Failed to create an AESEncryption object.", e);
        }
    }

    /**
     * Encrypts given String and base64 encodes it.
     * 
     * @param text
     *             Text to encrypt.
     * @return The base64 encoded encrypted text.
     * @throws EncryptionException
     *             If encryption fails.
     */
    @Override
    public String encryptToBase64(String text) throws EncryptionException
    {
        // The encoded bytes are exactly what the subclass's encrypt returns, so the layout, with
        // or without an IV block, depends on the subclass.
        return new String(Encrypter.base64Encode(encrypt(text)));
    }
}
