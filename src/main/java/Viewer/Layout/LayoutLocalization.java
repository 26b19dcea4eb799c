/*
 * Looks up localized strings by key from one message bundle, through a single shared
 * MessageLocalization created when the class initializes.
 */
package Viewer.Layout;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized messages for the Viewer.Layout components.
 */
public class LayoutLocalization {

    static final String BUNDLE_NAME = "Viewer.Layout.ViewerLayoutLocalization";

    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String getLocalizedString(String key) {
        return localization.getString(key);
    }

}
