package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * All monitor calibration UI text comes from this bundle, looked up by key on each call.
 */
public class MonitorCalibrationMessages {

    static final String LOCALIZATION_BUNDLE =
        "com.syrobex.viewer.truesize.MonitorCalibrationLocalization";

    private static final MessageLocalization localization =
            new MessageLocalization(LOCALIZATION_BUNDLE);

    /**
     * Returns the localized string in the localization bundle associated with
     * the specified key.
     *
     * @param key  The key
     *
     * @return The localized message
     */
    public static String getString(final String key) {
        return localization.getString(key);
    }

}
