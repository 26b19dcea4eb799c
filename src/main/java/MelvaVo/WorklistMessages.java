/*
 * Looks up localized worklist strings by key from one message bundle, which is loaded once when
 * the class initializes.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class WorklistMessages {
    static final String LOCALIZATION_BUNDLE = "com.syrobex.viewer.worklist.WorklistLocalization";
    private static final MessageLocalization localization = new MessageLocalization(LOCALIZATION_BUNDLE);

    public static String localize(String key) {
        return localization.getString(key);
    }

}
