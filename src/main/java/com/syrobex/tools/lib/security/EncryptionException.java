/*
 * Checked exception that carries the underlying cause of any encryption, decryption or setup
 * failure.
 */
package com.syrobex.tools.lib.security;

public class EncryptionException extends Exception
{
    public EncryptionException(String message, Exception e)
    {
        super(message, e);
    }
}
