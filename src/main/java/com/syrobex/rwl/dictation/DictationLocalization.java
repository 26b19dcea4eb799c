package com.syrobex.rwl.dictation;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * A facade for the MessageLocalization class that will return messages linked to this package.
 */
public class DictationLocalization
{

    static final String BUNDLE_NAME = "com.syrobex.rwl.dictation.DictationLocalization";
    /**
     * Created once when the class initializes and shared by all lookups.
     */
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key)
    {
        return MESSAGE_LOCALIZATION.getString(key);
    }

}
