package com.syrobex.lib.desktoputilities.engine;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Class for localization.
 * 
 * 
 */
public class DesktopLibsEngineLocalization {
	/**
	 * The bundle name equals this class's fully qualified name, so renaming or moving the class
	 * must update it.
	 */
	static final String BUNDLE_NAME = "com.syrobex.lib.desktoputilities.engine.DesktopLibsEngineLocalization";
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	/**
	 * @param property
	 * @return localized string for the property
	 */
	public static String getString(String property) {
		return MESSAGE_LOCALIZATION.getString(property);
	}

}
