package com.syrobex.lib.desktoputilities.validation;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Class for to localize Validation
 */
public class ValidationLocalization {

    static final String BUNDLE_NAME = "com.syrobex.lib.desktoputilities.validation.ValidationLocalization";

    /**
     * Created once, at class load, from the bundle named by BUNDLE_NAME, and shared by every
     * getString call.
     */
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    /**
     * Method for obtaining localized strings
     *
     * @param key  string code to be contained in the index of localized messages
     * @return the localized message for the key
     */
    public static String getString(final String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
