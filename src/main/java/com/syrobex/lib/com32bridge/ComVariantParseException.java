/*
 * Checked exception for a COM variant of the wrong kind; its message can end with the variant's
 * text and type.
 */
package com.syrobex.lib.com32bridge;

import ezjcom.JComVariant;

/**
 * A COM variant did not hold the kind of value expected.
 */
public class ComVariantParseException extends Exception {

   private static final long serialVersionUID = 1L;

   public ComVariantParseException(String message) {
      super(message);
   }

   public ComVariantParseException(String message, JComVariant variant) {
      super(message + ": " + describe(variant));
   }

   public ComVariantParseException(JComVariant variant) {
      this("Unexpected variant", variant);
   }

   /**
    * Accepts a null variant, so callers need not check before throwing; otherwise it gives the
    * variant's string form and its type.
    */
   private static String describe(JComVariant variant) {
      if (variant == null) {
         return "null variant";
      }
      return variant + " (type " + variant.getType() + ")";
   }
}
