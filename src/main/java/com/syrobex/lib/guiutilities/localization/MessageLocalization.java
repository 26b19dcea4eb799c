/*
 * Looks up strings in one resource bundle, loaded when the object is built. When the bundle could
 * not be loaded or lacks the key, the error is logged and the key is returned wrapped in
 * exclamation marks instead of throwing.
 */
package com.syrobex.lib.guiutilities.localization;

import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageLocalization {

    private final ResourceBundle mResourceBundle;
    private final String mBundleName;

    public MessageLocalization(String bundleName) {
        mBundleName = bundleName;
        mResourceBundle = getResource(mBundleName);
    }

    public String getString(String key) {
        return getString(key, Locale.getDefault());
    }

    /**
     * The bundle loaded at construction is used whatever locale is passed; the locale only names
     * the language in the log message. Example: a missing key "title" returns "!title!".
     */
    public String getString(String key, Locale locale) {
        if (mResourceBundle == null) {
            return "!" + key + "!";
        }
        try {
            return mResourceBundle.getString(key);
        } catch (MissingResourceException mre) {
            DebugUtilities.printError(MessageFormat.format("Missing key {0} in the file {1} for language {2}", key,
                    mBundleName, locale.getLanguage()));
            return "!" + key + "!";
        }
    }

    private static ResourceBundle getResource(String bundleName) {
        try {
            // Loads for the default locale and returns null on failure, which getString then
            // treats as every key missing.
            return ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException mre) {
            DebugUtilities.printException(MessageFormat.format("Could not read the file {0} for language {1} ",
                    bundleName, Locale.getDefault().getLanguage()), mre);
            return null;
        }
    }

}
