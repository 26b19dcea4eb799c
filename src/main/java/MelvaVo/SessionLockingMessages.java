/*
 * Gives the session locking code its localized texts by key, all read from the one bundle named by
 * BUNDLE_NAME.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class SessionLockingMessages
{
    static final String BUNDLE_NAME = "MelvaVo.SessionLockingLocalization";
    /**
     * The bundle is loaded once, when the class is first initialised.
     */
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String getMessage(String key)
    {
        return localization.getString(key);
    }
}
