/*
 * Looks up this feature's localized strings from one resource bundle and creates a new
 * MessageLocalization on every call. getFormattedMessage fills MessageFormat placeholders, so a
 * pattern "{0} items" with 3 gives "3 items".
 */
package com.syrobex.viewer.integration.clairvoyancedashboard;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;
import java.util.Locale;

public class ClairvoyanceDashboardMessages {

   static final String BUNDLE_NAME = "com.syrobex.viewer.integration.clairvoyancedashboard.ClairvoyanceDashboardLocalization";

   public static String getMessage(String key) {
      return new MessageLocalization(BUNDLE_NAME).getString(key);
   }

   public static String getEnglishMessage(String key) {
      return new MessageLocalization(BUNDLE_NAME).getString(key, Locale.ENGLISH);
   }

   public static String getFormattedMessage(String key, Object... args) {
      return MessageFormat.format(getMessage(key), args);
   }
}
