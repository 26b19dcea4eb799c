/*
 * Encrypts text in AES-CBC with one IV fixed at construction. Equal texts always produce equal
 * ciphertext, and the output carries no IV, so the decrypting side must already hold it.
 */
package com.syrobex.tools.lib.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class SharedIvAESEncryptor extends AESEncryptor
{
    private final IvParameterSpec mInitializationVector;

    public SharedIvAESEncryptor(byte[] key, byte[] initializationVectorBytes) throws EncryptionException
    {
        super(key);
        // An IV that is not 16 bytes long is only rejected at Cipher.init, where it is wrapped in
        // EncryptionException.
        mInitializationVector = new IvParameterSpec(initializationVectorBytes);
    }

    @Override
    public byte[] encrypt(String text) throws EncryptionException
    {
        try
        {
            // Re-initialising on every call restarts the CBC chain, so each encryption is
            // independent of earlier ones.
            mCipher.init(Cipher.ENCRYPT_MODE, mSecretKey, mInitializationVector);
            return mCipher.doFinal(text.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            throw new EncryptionException("Failed to encrypt text.", e);
        }
    }
}
