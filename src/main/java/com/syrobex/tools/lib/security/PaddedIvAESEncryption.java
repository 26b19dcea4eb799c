/*
 * Encrypts text in AES-CBC with a random IV. The IV is written as the first plaintext block and
 * not sent separately, so PaddedIvAESDecryption can recover the text without knowing it.
 */
package com.syrobex.tools.lib.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class PaddedIvAESEncryption extends AESEncryptor
{
    public PaddedIvAESEncryption(byte[] key) throws EncryptionException
    {
        super(key);
    }

    /**
     * Generates a random initialization vector and prepends it to the text
     * before encrypting
     */
    @Override
    public byte[] encrypt(String text) throws EncryptionException
    {
        try
        {
            // Initialising for encryption without an IV lets the JCE provider generate a random
            // one, so identical text encrypts differently on each call.
            mCipher.init(Cipher.ENCRYPT_MODE, mSecretKey);

            // Get the randomly generated initialization vector
            byte[] initVector = mCipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
            // UTF-8 is fixed so the decrypting side sees the same bytes. A null text throws here
            // and is wrapped in EncryptionException.
            byte[] paddingData = text.getBytes("UTF-8");
            // Output length is 16 plus the text length, rounded up to the next multiple of 16,
            // since PKCS5 always adds 1 to 16 bytes. So "abc" gives 32 bytes, and empty text gives
            // 32 bytes, because a full block of padding is added.
            byte[] paddedData = new byte[paddingData.length + initVector.length];
            System.arraycopy(initVector, 0, paddedData, 0, initVector.length);
            System.arraycopy(paddingData, 0, paddedData, initVector.length, paddingData.length);

            // Return the encrypted init vector + text
            return mCipher.doFinal(paddedData);
        }
        catch (Exception e)
        {
            throw new EncryptionException("Failed to encrypt text.", e);
        }
    }
}
