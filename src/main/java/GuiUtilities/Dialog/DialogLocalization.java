/*
 * Looks up dialog strings by key in the bundle named by BUNDLE_NAME, through one
 * MessageLocalization created when the class loads.
 */
package GuiUtilities.Dialog;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Provides access to the localized user interface strings of the dialogs.
 */
public class DialogLocalization {

	static final String BUNDLE_NAME = "GuiUtilities.Dialog.DialogLocalization";

	private final static MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
