/*
 * Decrypts by passing the bytes to XOrEncryption.xor, base64-decoding them first in
 * decryptFromBase64.
 */
package com.syrobex.tools.lib.security;

import Security.Encrypter;

import java.io.IOException;

/**
 * Takes off the mask that {@link XOrEncryption} puts on.
 */
public class XOrDecryption implements Decryption
{
    @Override
    public byte[] decrypt(byte[] rawText) throws EncryptionException
    {
        if (rawText == null)
        {
            // Null is reported as an EncryptionException with a NullPointerException as its cause,
            // rather than as a bare NullPointerException.
            throw new EncryptionException("Text to decrypt is null", new NullPointerException());
        }
        return XOrEncryption.xor(rawText);
    }

    @Override
    public byte[] decryptFromBase64(String base64Text) throws EncryptionException, IOException
    {
        if (base64Text == null)
        {
            throw new EncryptionException("Text to decrypt is null", new NullPointerException());
        }
        // decrypt throws only EncryptionException, so the IOException this method declares can
        // come only from Encrypter.base64Decode.
        return decrypt(Encrypter.base64Decode(base64Text));
    }
}
