/*
 * Looks up localized strings by key from one bundle, which is loaded into a single static
 * MessageLocalization shared by every caller.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class DsaMessages {
   static final String LOCALIZATION_BUNDLE_NAME = "com.syrobex.viewer.dsa.DsaLocalization";

   private static final MessageLocalization messages = new MessageLocalization(
           LOCALIZATION_BUNDLE_NAME);

   public static String getMessage(String key) {
      return messages.getString(key);
   }
}
