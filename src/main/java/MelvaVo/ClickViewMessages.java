/*
 * Looks up localized ClickView messages from one named resource bundle. Callers can get a string
 * in the default locale, the English string for logs, or a string with MessageFormat placeholders
 * filled in. Each call creates a new MessageLocalization; nothing is cached.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;
import java.util.Locale;

public class ClickViewMessages
{
    static final String BUNDLE_NAME = "com.syrobex.viewer.integration.ris.clickview.ClickViewLocalization";

    public static String getString(final String p_key)
    {
        MessageLocalization messageLocalization = new MessageLocalization(BUNDLE_NAME);
        return messageLocalization.getString(p_key);
    }

    public static String getEnglishString(final String p_key)
    {
        MessageLocalization messageLocalization = new MessageLocalization(BUNDLE_NAME);
        // Always English, whatever the user's locale, so the same key yields the same text in
        // logs.
        return messageLocalization.getString(p_key, Locale.ENGLISH);
    }

    public static String getFormattedString(final String p_key, final Object... p_replacements)
    {
        // Placeholders such as {0} in the localized pattern are filled in order; "Open {0}" with
        // "A7" gives "Open A7".
        return MessageFormat.format(getString(p_key), p_replacements);
    }
}
