/*
 * Looks up online help texts by key in one localization bundle, held in a shared
 * MessageLocalization created when the class initializes.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class OnlineHelpStrings {

    static final String LOCALIZATION_BUNDLE = "com.syrobex.viewer.onlinehelp.OnlineHelpLocalization";

    private static final MessageLocalization localization = new MessageLocalization(LOCALIZATION_BUNDLE);

    public static String getLocalizedString(String key) {
        return localization.getString(key);
    }
}
