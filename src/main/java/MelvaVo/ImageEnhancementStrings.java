/*
 * Looks up localized image enhancement text through one MessageLocalization, created once when the
 * class loads and shared by every localize call.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class ImageEnhancementStrings {
    static final String bundleName = "Viewer.Imaging.ImageEnhancement.ImageEnhancementLocalization";
    private static final MessageLocalization localization = new MessageLocalization("Viewer.Imaging.ImageEnhancement.ImageEnhancementLocalization");

    public static String localize(String key) {
        return localization.getString(key);
    }
}
