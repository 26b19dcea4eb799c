/*
 * Contract for encrypting text to bytes or to base64 text.
 */
package com.syrobex.tools.lib.security;

public interface Encryption
{
    byte[] encrypt(String text) throws EncryptionException;

    /**
     * Encrypts the text and base64 encodes the result.
     */
    String encryptToBase64(String text) throws EncryptionException;
}
