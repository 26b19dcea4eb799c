/*
 * Looks up cine UI strings by key in one resource bundle, which is loaded once for the class and
 * shared by all callers.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class CineLocalization
{
  static final String BUNDLE_NAME = "com.syrobex.viewer.cinetool.CineLocalization";
  private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

  public static String localize(final String key)
  {
    return localization.getString(key);
  }
}
