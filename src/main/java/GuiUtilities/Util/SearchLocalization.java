package GuiUtilities.Util;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Provides access to the localized user interface strings of the search framework.
 */
public class SearchLocalization {

	/**
	 * The bundle name equals this class's fully qualified name.
	 */
	static final String BUNDLE_NAME = "GuiUtilities.Util.SearchLocalization";

	/**
	 * One shared instance is created when the class loads and used by every lookup.
	 */
	private final static MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);
	
	
	/**
	 * Access a localized string based on key. The key must be present in the bundle's properties files.
	 * @param key key to the string
	 * @return the localized string
	 */
	public static String getString (String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}

}
