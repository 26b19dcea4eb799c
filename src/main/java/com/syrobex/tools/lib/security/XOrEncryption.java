/*
 * Masks text by turning it into UTF-8 bytes and XOR-ing each byte with a repeating key, and
 * encryptToBase64 wraps that result as Base64 text through Encrypter. XOR is its own inverse, so
 * applying the same xor again restores the original bytes.
 */
package com.syrobex.tools.lib.security;

import Security.Encrypter;

import java.nio.charset.StandardCharsets;

/**
 * Masks text by XOR with a repeating key, for launch parameters and stored settings that must not
 * be shown in the clear; {@link XOrDecryption} takes the mask off. It is no protection against an
 * attacker.
 */
public class XOrEncryption implements Encryption
{
    static final byte[] KEY = "MelvaVoXOrMask".getBytes(StandardCharsets.US_ASCII);

    static byte[] xor(byte[] bytes)
    {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
        {
            // Byte i is masked with key byte i mod key length, so with a 14-byte key, input byte
            // 14 is masked with key byte 0 again.
            result[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        }
        return result;
    }

    @Override
    public byte[] encrypt(String text) throws EncryptionException
    {
        if (text == null)
        {
            throw new EncryptionException("Text to encrypt is null", new NullPointerException());
        }
        return xor(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String encryptToBase64(String text) throws EncryptionException
    {
        return new String(Encrypter.base64Encode(encrypt(text)), StandardCharsets.US_ASCII);
    }
}
