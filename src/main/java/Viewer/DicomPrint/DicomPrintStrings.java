/*
 * Looks up localized text for the print package from one message bundle, which is created once
 * when the class is initialized.
 */
package Viewer.DicomPrint;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized Strings for the DicomPrint package.
 */
public class DicomPrintStrings {

   static final String BUNDLE_NAME = "Viewer.DicomPrint.DicomPrintLocalization";
   private static final MessageLocalization messages = new MessageLocalization(BUNDLE_NAME);

   public static String localize(String localizationKey) {
      return messages.getString(localizationKey);
   }
}
