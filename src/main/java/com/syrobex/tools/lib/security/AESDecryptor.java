/*
 * Base for AES decryptors in CBC mode with PKCS5 padding, holding the key and one Cipher object.
 * Subclasses supply decrypt(byte[]). decryptFromBase64 checks for null, decodes the text and hands
 * the raw bytes to that method.
 */
package com.syrobex.tools.lib.security;

import Security.Encrypter;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class AESDecryptor implements Decryption
{
    protected final Cipher mCipher;
    protected final SecretKey mSecretKey;

    public AESDecryptor(byte[] key) throws EncryptionException
    {
        // Built outside the try block, so a failure while building the key spec reaches the caller
        // unwrapped instead of as an EncryptionException. Key length is not checked here. A key
        // AES cannot use fails later, at Cipher.init inside decrypt.
        mSecretKey = new SecretKeySpec(key, "AES");

        try
        {
            // One Cipher serves every call and each decrypt re-initialises it, so calls on the
            // same object must not overlap.
            mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }
        catch (Exception e)
        {
            throw new EncryptionException("Failed to create an AESDecryption object.", e);
        }
    }

    /**
     * Consumes a base64 encoded String (not decoded) and decrypts it using the
     * key bytes this was constructed with, and the prepended initialization
     * vector bytes in the raw text bytes
     * 
     * @param base64Text
     *             Base64 encoded encrypted text.
     * @return The decrypted bytes.
     * @throws EncryptionException
     *             If the text to decrypt is null, or if decryption fails. See
     *             the "cause" of the exception for the real reason.
     * @throws IOException
     *             Indicates that there was a problem decoding the base64 text.
     */
    @Override
    public byte[] decryptFromBase64(String base64Text) throws EncryptionException, IOException
    {
        if (base64Text == null)
        {
            // Turns null input into the checked EncryptionException instead of letting the decoder
            // fail.
            throw new EncryptionException("Text to decrypt is null", new NullPointerException());
        }
        byte[] rawText = Encrypter.base64Decode(base64Text);
        return decrypt(rawText);
    }
}
