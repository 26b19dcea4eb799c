/*
 * Looks up localized log-upload strings by message id in a single resource bundle shared by all
 * callers.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class LogFileUploadMessages
{
    final static String bundleName = "com.syrobex.viewer.logfileupload.LogFileUploadLocalization";
    private static final MessageLocalization localization = new MessageLocalization(bundleName);

    public static String getMessage(String messageId)
    {
        return localization.getString(messageId);
    }
}
