/*
 * Looks up message strings in one resource bundle, which is wrapped once in a static
 * MessageLocalization shared by every call to getString.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class PeerReviewLocalization {

  static final String BUNDLE_NAME = "com.syrobex.rwl.workflowquality.PeerReviewLocalization";

  private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

  public static String getString(String key) {
    return MESSAGE_LOCALIZATION.getString(key);
  }
}
