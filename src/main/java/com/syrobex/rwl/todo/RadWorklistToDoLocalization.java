package com.syrobex.rwl.todo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Bundle name matches the class's full name, so the properties file sits beside this class.
 */
public class RadWorklistToDoLocalization {
    static final String BUNDLE_NAME = "com.syrobex.rwl.todo.RadWorklistToDoLocalization";

    /**
     * Built once when the class loads.
     */
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    /**
     * @param key
     *            The key in the resource bundle.
     * @return The value of the specified key in the resource bundle.
     */
    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
