/*
 * Converts text to and from US-ASCII, and turns secrets between clear text and upper-case
 * hexadecimal Triple DES cipher text. Both directions build a fresh Cipher and take a key from
 * secretKey, which uses the key given to setKey or else the system property. Clear text is UTF-8,
 * while the key is read as ASCII. parseHex and toHex convert between hexadecimal text and bytes.
 */
package com.syrobex.tools.lib.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * ASCII conversions, and the decryption of secrets (passwords, keys) stored in configuration as
 * hexadecimal text.
 * <p>
 * Stored secrets are Triple DES ({@code DESede/ECB/PKCS5Padding}) cipher text written as hexadecimal
 * digits. The key is the ASCII text of the system property {@value #KEY_PROPERTY}, or the key given to
 * {@link #setKey(String)}; it is cut or zero-padded to 24 bytes. {@link #encryptHexString(String)}
 * makes the stored form.
 */
public final class EncryptionUtils {

   /** System property holding the key of stored secrets. */
   public static final String KEY_PROPERTY = "syrobex.encryption.key";

   private static final String ALGORITHM = "DESede";
   private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
   private static final int KEY_LENGTH = 24;

   /**
    * Volatile so a key set on one thread is seen by later calls on any thread; null means the
    * system property is used.
    */
   private static volatile String sKey;

   private EncryptionUtils() {
   }

   /**
    * @return the bytes of the text in US-ASCII; other characters become '?'
    */
   public static byte[] extractAsciiBytes(String text) {
      return text.getBytes(StandardCharsets.US_ASCII);
   }

   /**
    * @return the text of US-ASCII bytes; bytes above 127 become the replacement character
    */
   public static String convertAsciiBytesToString(byte[] bytes) {
      return new String(bytes, StandardCharsets.US_ASCII);
   }

   /**
    * Sets the key of stored secrets, taking precedence over {@value #KEY_PROPERTY}; null goes back
    * to the property.
    */
   public static void setKey(String key) {
      sKey = key;
   }

   /**
    * @param hexText cipher text as hexadecimal digits (either case)
    * @return the clear text
    * @throws DecryptionException if the text is null, not hexadecimal, if there is no key, or if
    * the key does not decrypt it
    */
   public static String decryptHexString(String hexText) throws DecryptionException {
      if (hexText == null) {
         throw new DecryptionException("Nothing to decrypt");
      }
      // Trimmed first so whitespace around a configured value does not break the hexadecimal
      // parse.
      final byte[] cipherText = parseHex(hexText.trim());
      try {
         final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
         cipher.init(Cipher.DECRYPT_MODE, secretKey());
         // A wrong key or damaged cipher text usually fails the padding check, which throws a
         // GeneralSecurityException and so becomes a DecryptionException below.
         return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
      } catch (GeneralSecurityException e) {
         throw new DecryptionException("Could not decrypt the text", e);
      }
   }

   /**
    * @return the clear text encrypted as {@link #decryptHexString(String)} reads it, in upper case
    * hexadecimal
    * @throws DecryptionException if there is no key
    */
   public static String encryptHexString(String clearText) throws DecryptionException {
      try {
         final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
         cipher.init(Cipher.ENCRYPT_MODE, secretKey());
         return toHex(cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8)));
      } catch (GeneralSecurityException e) {
         throw new DecryptionException("Could not encrypt the text", e);
      }
   }

   /**
    * @throws DecryptionException if the text has an odd length or a character that is not a
    * hexadecimal digit
    */
   static byte[] parseHex(String hex) throws DecryptionException {
      // Each byte takes two digits, so an odd length cannot be parsed.
      if (hex.length() % 2 != 0) {
         throw new DecryptionException("Odd number of hexadecimal digits");
      }
      final byte[] bytes = new byte[hex.length() / 2];
      for (int i = 0; i < bytes.length; i++) {
         final int high = Character.digit(hex.charAt(2 * i), 16);
         final int low = Character.digit(hex.charAt(2 * i + 1), 16);
         if (high < 0 || low < 0) {
            throw new DecryptionException("Not a hexadecimal text");
         }
         // For example, "a1" gives high 10 and low 1, so (10 << 4) | 1 = 161, stored as the byte
         // -95.
         bytes[i] = (byte) ((high << 4) | low);
      }
      return bytes;
   }

   static String toHex(byte[] bytes) {
      final StringBuilder hex = new StringBuilder(bytes.length * 2);
      for (byte b : bytes) {
         // Masking with 0xF undoes sign extension: for the byte -95, b >> 4 is -6, masked to 10
         // ('a'), and b & 0xF is 1, giving "a1", upper-cased to "A1".
         hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
      }
      return hex.toString().toUpperCase(java.util.Locale.ROOT);
   }

   private static SecretKeySpec secretKey() throws DecryptionException {
      String key = sKey;
      if (key == null) {
         key = System.getProperty(KEY_PROPERTY);
      }
      // The property is read on every call, so a change to it applies to the next call; an empty
      // key counts as missing.
      if (key == null || key.isEmpty()) {
         throw new DecryptionException("No key for stored secrets: set the system property " + KEY_PROPERTY);
      }
      // Arrays.copyOf cuts or pads with zero bytes to 24: a 10-character key gives its 10 ASCII
      // bytes then 14 zeros, a 30-character key keeps its first 24, and non-ASCII characters
      // become '?' first.
      return new SecretKeySpec(Arrays.copyOf(extractAsciiBytes(key), KEY_LENGTH), ALGORITHM);
   }
}
