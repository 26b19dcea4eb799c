package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class DesktopUtilitiesUtilLocalization {
  /**
   * Must equal the base name of the resource bundle on the classpath.
   */
  static final String BUNDLE_NAME = "com.syrobex.lib.desktoputilities.util.DesktopUtilitiesUtilLocalization";
  private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

  /**
   * Get the localized string for the given key.
   * 
   * @return The localized string.
   */
  public static String getString(String key) {
    // Lookups go through one MessageLocalization shared by all callers.
    return MESSAGE_LOCALIZATION.getString(key);
  }
}
