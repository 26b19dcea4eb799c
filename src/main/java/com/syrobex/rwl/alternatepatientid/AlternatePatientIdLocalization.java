/*
 * Looks up user-visible strings for the alternate patient ID feature from one message bundle. That
 * bundle is loaded into a single shared MessageLocalization when the class is initialized.
 */
package com.syrobex.rwl.alternatepatientid;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class AlternatePatientIdLocalization {
   static final String BUNDLE_NAME = "com.syrobex.rwl.alternatepatientid.AlternatePatientIdLocalization";
   private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

   public static String getString(String key) {
      return MESSAGE_LOCALIZATION.getString(key);
   }
}
