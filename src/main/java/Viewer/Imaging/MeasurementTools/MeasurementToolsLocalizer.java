/*
 * Looks up localized strings by key in one resource bundle, which is loaded once into a static
 * MessageLocalization when the class initializes.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class MeasurementToolsLocalizer {
	static final String BUNDLE_NAME = "Viewer.Imaging.MeasurementTools.MeasurementToolsLocalization";

	private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

	public static String localize(String key) {
		return localization.getString(key);
	}

}
