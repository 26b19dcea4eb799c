/*
 * Checked exception for failed decryption; EncryptionUtils also throws it when encryption fails.
 */
package com.syrobex.tools.lib.encryption;

/**
 * A text could not be decrypted: it is not well formed, or no key is available, or the key does not
 * fit it.
 */
public class DecryptionException extends Exception {

   private static final long serialVersionUID = 1L;

   public DecryptionException(String message) {
      super(message);
   }

   public DecryptionException(String message, Throwable cause) {
      super(message, cause);
   }
}
