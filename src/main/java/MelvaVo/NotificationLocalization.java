/*
 * Looks up notification strings from one bundle through a single MessageLocalization, created when
 * the class loads and shared by all callers.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class NotificationLocalization
{
	static final String bundleName = "Viewer.Layout.Notification.Notification";
	private static final MessageLocalization localization = new MessageLocalization(bundleName);

	public static String localize(String key)
	{
		return localization.getString(key);
	}
}
