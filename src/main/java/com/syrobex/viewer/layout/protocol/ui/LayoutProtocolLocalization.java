/*
 * Static access to localized strings from one resource bundle. The varargs overload passes the
 * text through MessageFormat, so a pattern "{0} of {1}" with 2 and 5 gives "2 of 5".
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class LayoutProtocolLocalization
{
    private static final String BUNDLE_NAME = "com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization"; //$NON-NLS-1$

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(final String key)
    {
        return MESSAGE_LOCALIZATION.getString(key);
    }

    /**
     * A call with only a key binds to the non-varargs overload above, so MessageFormat is not
     * applied.
     */
    public static String getString(final String key, @SuppressWarnings("rawtypes") final Object... args)
    {
        return MessageFormat.format(MESSAGE_LOCALIZATION.getString(key), args);
    }
}
