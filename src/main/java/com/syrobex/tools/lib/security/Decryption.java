/*
 * Contract for decrypting bytes given raw or as base64 text, with decryption failures reported as
 * EncryptionException.
 */
package com.syrobex.tools.lib.security;

import java.io.IOException;

public interface Decryption
{
    byte[] decrypt(byte[] rawText) throws EncryptionException;

    /**
     * Decodes the base64 text and decrypts the result.
     *
     * @throws IOException if the text is not base64
     */
    byte[] decryptFromBase64(String base64Text) throws EncryptionException, IOException;
}
