/*
 * Looks up localized export message text by key from one bundle. The MessageLocalization is built
 * once when the class loads and is shared by all callers.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class ExportMessages {

    static final String BUNDLE_NAME = "com.syrobex.viewer.export.ExportLocalization";

    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String getMessage(final String key) {
        return localization.getString(key);
    }
}
