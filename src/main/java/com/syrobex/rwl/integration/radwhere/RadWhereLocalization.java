/*
 * Keeps one MessageLocalization for the RadWhere bundle name, created when the class loads, and
 * forwards each key lookup to it.
 */
package com.syrobex.rwl.integration.radwhere;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class RadWhereLocalization {
  static final String BUNDLE_NAME = "com.syrobex.rwl.integration.radwhere.RadWhereLocalization";

  private static final MessageLocalization MESSAGE_LOCALIZATION = 
      new MessageLocalization(RadWhereLocalization.BUNDLE_NAME);

  public static String getString(String key) {
    return MESSAGE_LOCALIZATION.getString(key);
  }

}
