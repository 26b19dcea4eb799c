/*
 * Resolves message keys to localized strings through one static MessageLocalization bound to the
 * MainframeLocalization bundle.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class MainframeMessages
{
    static final String BUNDLE_NAME = "Viewer.Gui.Mainframe.MainframeLocalization";
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String getMessage(String key)
    {
        return localization.getString(key);
    }
}
