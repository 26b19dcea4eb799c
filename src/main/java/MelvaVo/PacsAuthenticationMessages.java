/*
 * Looks up localized authentication strings by key from one fixed message bundle, held in a single
 * shared MessageLocalization.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class PacsAuthenticationMessages {

  static final String BUNDLE_NAME =
      "com.syrobex.viewer.pacsauthentication.PacsAuthenticationLocalization";
  private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

  public static String localize(String key) {
    return localization.getString(key);
  }
}
