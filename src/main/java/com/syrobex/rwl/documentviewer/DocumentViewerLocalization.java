package com.syrobex.rwl.documentviewer;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * DocumentViewerLocalization class.
 */
public class DocumentViewerLocalization {
    /**
     * Package-private, unlike the lookup instance below.
     */
    static final String BUNDLE_NAME = "com.syrobex.rwl.documentviewer.DocumentViewerLocalization";
    /**
     * Created once when the class loads; every getString call goes through this shared instance.
     */
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    /**
     * Returns the specified string from the resource bundle
     *
     * @param key The key in the bundle
     */
    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
