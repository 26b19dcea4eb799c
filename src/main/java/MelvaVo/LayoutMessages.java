/*
 * Resolves message keys to display text through one shared MessageLocalization bound to the layout
 * bundle; the panels in this package call localize for every label.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class LayoutMessages {

	static final String BUNDLE_NAME = "Viewer.Gui.Layout.LayoutLocalization"; //$NON-NLS-1$

	private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

	public static String localize(String key) {
		return localization.getString(key);
	}
    
}
