/*
 * Adds typed access to one entry of the key-value map message. The compression fraction is stored
 * as text and parsed back on reading. Absent or malformed text falls back to the caller's default.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * Settings the client asks the server to use for the series, as key=value strings. Known key:
 * DefaultCompressionFraction, the fraction of the uncompressed size streamed for images not asked
 * for specifically.
 */
public class SeriesSettingsMessage extends MapMessage {

   static final String DEFAULT_COMPRESSION_FRACTION_KEY = "DefaultCompressionFraction";

   public void setDefaultCompressionFraction(double compressionFraction) {
      // Double.toString gives text that parseDouble reads back to the same value; for example,
      // 0.25 is stored as "0.25".
      addEntry(DEFAULT_COMPRESSION_FRACTION_KEY, Double.toString(compressionFraction));
   }

   /** The fraction sent, or the default when absent or unreadable. */
   public double getDefaultCompressionFraction(double defaultValue) {
      String value = getValue(DEFAULT_COMPRESSION_FRACTION_KEY);
      if (value == null) {
         return defaultValue;
      }
      try {
         // Any text that parseDouble rejects returns the caller's default instead of failing.
         return Double.parseDouble(value);
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }

   @Override
   public int getCode() {
      return MessageFactory.SERIES_SETTINGS_MESSAGE_CODE;
   }
}
