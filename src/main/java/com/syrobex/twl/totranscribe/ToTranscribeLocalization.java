package com.syrobex.twl.totranscribe;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

/**
 * Static access point for this package's localized strings, all looked up in one resource bundle.
 */
public class ToTranscribeLocalization {

	/**
	 * Bundle base name; it must match the package and base name of the properties files, or key
	 * lookups cannot resolve.
	 */
	static final String BUNDLE_NAME = "com.syrobex.twl.totranscribe.ToTranscribeLocalization"; //$NON-NLS-1$

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    /**
     * Gets a localized message based on the specified key.
     * 
     * @param key
     *            the key to use
     * 
     * @return the localized message
     */
    public static String getString(final String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }

    /**
     * Gets a localized message based on the specified key. Then uses {@link MessageFormat} to format it with the
     * specified arguments.
     * 
     * @param key
     *            the key to use
     * @param arguments
     *            the arguments to plug into the message
     * 
     * @return the localized message
     */
    public static String getString(final String key, final Object... arguments) {
        // MessageFormat fills placeholders such as {0} from arguments in order, and treats single
        // quotes in the message as quoting.
        return MessageFormat.format(MESSAGE_LOCALIZATION.getString(key), arguments);
    }

}
