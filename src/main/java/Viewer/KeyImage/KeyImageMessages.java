/*
 * Gives static access to the key image localization bundle: getString looks up a key, and
 * getFormattedString fills its placeholders through MessageFormat.
 */
package Viewer.KeyImage;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class KeyImageMessages {
	static final String BUNDLE_NAME = "Viewer.KeyImage.KeyImageLocalization";

	private static final MessageLocalization bundle = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return bundle.getString(key);
	}

	public static String getFormattedString(String key, Object... arguments) {
		return MessageFormat.format(getString(key), arguments);
	}
}
