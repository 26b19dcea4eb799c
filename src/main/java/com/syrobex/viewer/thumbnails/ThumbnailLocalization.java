/*
 * Looks up localized strings by id in one resource bundle, through a single MessageLocalization
 * created at class initialisation and shared by all callers.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class ThumbnailLocalization {
    static final String bundleName = "com.syrobex.viewer.thumbnails.ThumbnailsLocalization";
    private static final MessageLocalization localization = new MessageLocalization(bundleName);

    public static String localize(String id) {
        return localization.getString(id);
    }
}
