/*
 * Resolves localized strings for the remote feature from one message bundle, which is loaded once
 * when the class initializes.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class RemoteLocalization {

   static final String bundleName = "com.syrobex.viewer.remote.RemoteLocalization";

   private static final MessageLocalization localization = new MessageLocalization(bundleName);

   public static String getLocalizedString(String key) {
      return localization.getString(key);
   }
}
