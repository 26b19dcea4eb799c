/*
 * Resolves user-facing text for the registration feature by key from one localization bundle,
 * created once when the class initializes.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class RegistrationMessages {

	static final String BUNDLE_NAME = "com.syrobex.viewer.registration.RegistrationDataLocalization";
	private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

	public static String getMessage(String key) {
		return localization.getString(key);
	}
}
