/*
 * Looks up localized auto-login strings by key from one resource bundle, which is loaded once into
 * a static MessageLocalization.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class AutoLoginMessages {
    static final String bundleName = "com.syrobex.viewer.autologin.AutoLoginLocalization";
    private static final MessageLocalization messages = new MessageLocalization(bundleName);

	public static String getMessage(String key){
	    return messages.getString(key);
	}
}
