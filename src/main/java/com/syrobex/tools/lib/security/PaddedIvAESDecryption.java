/*
 * Reverses PaddedIvAESEncryption: it decrypts the whole buffer and drops the leading 16-byte block
 * that the encryptor placed in front of the text.
 */
package com.syrobex.tools.lib.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class PaddedIvAESDecryption extends AESDecryptor
{
    public PaddedIvAESDecryption(byte[] key) throws EncryptionException
    {
        super(key);
    }

    /**
     * Reads first X bytes as rawInitVector, where X is the
     * InitializationVector length
     */
    @Override
    public byte[] decrypt(byte[] rawText) throws EncryptionException
    {
        try
        {
            // Using the first ciphertext block as the IV works because CBC decryption of block i
            // depends only on ciphertext blocks i and i-1. Only the first 16 plaintext bytes
            // depend on the IV, and those are discarded. Input shorter than 16 bytes throws, and
            // the error is wrapped.
            byte[] rawInitVector = new byte[16]; // Initialization Vector length
            System.arraycopy(rawText, 0, rawInitVector, 0, rawInitVector.length);
            mCipher.init(Cipher.DECRYPT_MODE, mSecretKey, new IvParameterSpec(rawInitVector));
            byte[] clearText = mCipher.doFinal(rawText);
            // Worked example: "abc" was encrypted as 19 bytes padded to 32. Decryption yields 19
            // bytes, and dropping 16 leaves the 3 text bytes.
            byte[] result = new byte[clearText.length - rawInitVector.length];
            System.arraycopy(clearText, rawInitVector.length, result, 0, result.length);
            return result;
        }
        catch (Exception e)
        {
            throw new EncryptionException("Failed to decrypt data.", e);
        }
    }
}
