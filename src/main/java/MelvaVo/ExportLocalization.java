package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localization for export classes.
 */
public class ExportLocalization
{
    /** Localization bundle name. */
    static final String BUNDLE_NAME = "Viewer.Gui.Export.ViewerGuiExportLocalization";  // NON-NLS

    /** Localization messages for export windows. */
    private static final MessageLocalization messages = new MessageLocalization(BUNDLE_NAME);


    /**
     * Retrieve localized message.
     * @param key Key to resource message.
     * @return Localized message.
     */
    public static String localize(String key)
    {
        // Keys are looked up in the bundle named by BUNDLE_NAME. It is loaded once, when the class
        // initializes.
        return messages.getString(key);
    }
}
