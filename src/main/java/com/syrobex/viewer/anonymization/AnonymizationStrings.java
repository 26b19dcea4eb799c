/*
 * Looks up localized messages from one bundle loaded at class initialisation. getFormattedString
 * fills {0}-style placeholders with MessageFormat, for example an exception message in the
 * service-error text.
 */
package com.syrobex.viewer.anonymization;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class AnonymizationStrings {

  static final String BUNDLE_NAME = "com.syrobex.viewer.anonymization.AnonymizationLocalization";

  private static final MessageLocalization bundle = new MessageLocalization(BUNDLE_NAME);

  public static String getString(String key) {
    return bundle.getString(key);
  }

  public static String getFormattedString(String key, Object... params) {
    return MessageFormat.format(getString(key), params);
  }
}
