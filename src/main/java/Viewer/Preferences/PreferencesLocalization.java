/*
 * Provides static lookups of preference pane texts from one shared MessageLocalization created
 * when the class loads; keys look like MarkupPreferencePane.PreferencesPane.Title.
 */
package Viewer.Preferences;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Looks up the texts of the preference panes.
 */
public class PreferencesLocalization {

    /**
     * The bundle's base name; it must match the resource path of the localisation files.
     */
    static final String BUNDLE_NAME = "Viewer.Preferences.PreferencesLocalization";

    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String getMessage(String key) {
        return localization.getString(key);
    }

}
