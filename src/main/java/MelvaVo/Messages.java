/*
 * Looks up localized text in the MelvaVo.ViewerLocalization bundle; getString, getMessage and get
 * make the same lookup, so each gives the same text for a key.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class Messages
{
    static final String BUNDLE_NAME = "MelvaVo.ViewerLocalization";
    /**
     * The bundle is loaded once, when the class is first initialised.
     */
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key)
    {
        return localization.getString(key);
    }

    public static String getMessage(String key)
    {
        return localization.getString(key);
    }

    public static String get(String key)
    {
        return localization.getString(key);
    }
}
