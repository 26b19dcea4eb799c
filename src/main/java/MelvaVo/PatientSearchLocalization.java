/*
 * Resolves patient search text from one bundle through a shared MessageLocalization built at class
 * load; localize returns whatever that lookup gives for the key.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class PatientSearchLocalization
{
	static final String BUNDLE_NAME = "Viewer.PatientSearch.PatientSearchToolLocalization";
	private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

	@SuppressWarnings("SameParameterValue")
	public static String localize(String key)
	{
		return localization.getString(key);
	}
}
