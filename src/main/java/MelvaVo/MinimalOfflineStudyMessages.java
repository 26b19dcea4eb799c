/*
 * Looks up this feature's UI strings by key in its own localization bundle, loaded once per class.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class MinimalOfflineStudyMessages {

    static final String bundleName = "com.syrobex.viewer.offlineretrieval.MinimalOfflineStudyLocalization";
    private static final MessageLocalization localization = new MessageLocalization(bundleName);

    public static String localize(final String key) {
        return localization.getString(key);
    }

}
