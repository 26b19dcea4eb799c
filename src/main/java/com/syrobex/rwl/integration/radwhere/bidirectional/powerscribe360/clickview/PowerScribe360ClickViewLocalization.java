package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Used to get language specific strings.
 */
public class PowerScribe360ClickViewLocalization {

    /**
     * The bundle base name equals this class's fully qualified name.
     */
    static final String BUNDLE_NAME = "com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview.PowerScribe360ClickViewLocalization";

    /**
     * Get localized string for current locale
     * @param key key
     * @return localized string
     */
    public static String getString(String key) {
        return new MessageLocalization(BUNDLE_NAME).getString(key);
    }

    public static String getEnglishString(String key) {
        // This always uses Locale.ENGLISH, whatever the current locale is.
        return new MessageLocalization(BUNDLE_NAME).getString(key, Locale.ENGLISH);
    }

    /**
     * Convenience method for getting message format strings
     * @param key key
     * @param arguments format arguments
     * @return localized, formatted string
     */
    public static String getString(String key, Object... arguments) {
        // getString(key) with no extra arguments resolves to the one-argument overload, so
        // MessageFormat quoting applies only here.
        return MessageFormat.format(getString(key), arguments);
    }
}
