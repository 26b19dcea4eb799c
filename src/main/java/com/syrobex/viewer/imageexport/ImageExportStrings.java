package com.syrobex.viewer.imageexport;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Gets Image Export localized resources.
 */
public class ImageExportStrings {
    /**
     * Must match the base name of the localization resource bundle.
     */
    static final String bundleName = "com.syrobex.viewer.imageexport.ImageExportLocalization";

    private static final MessageLocalization localization = new MessageLocalization(bundleName);

    /**
     * @param key the key
     * @return the localized string for the given key
     */
    public static String localize(String key) {
        return localization.getString(key);
    }
}
