/*
 * Looks up localized strings by key from one resource bundle, which is loaded once when the class
 * is initialised.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class BitmapOverlayMessages {

    static final String BUNDLE_NAME = "com.syrobex.viewer.bitmapoverlay.BitmapOverlayLocalization";
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String localize(String key) {
        return localization.getString(key);
    }
}
