/*
 * Looks up localized patient-search strings by key, using one shared MessageLocalization built on
 * a fixed bundle name.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class PatientSearchMessages {
	static final String BUNDLE_NAME = "com.syrobex.viewer.patientsearch.client.PatientSearchClientLocalization";
	private final static MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

	public static String localize(String key) {
		return localization.getString(key);
	}
}
