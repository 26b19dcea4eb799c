/*
 * Looks up localized text for the presentation state dialogs by key, using a single message bundle
 * loaded when the class is initialized.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class PresentationStateLocalization
{
    static final String BUNDLE_NAME = "Viewer.Gui.PresentationStates.PresentationStateLocalization";
    private static final MessageLocalization messages = new MessageLocalization(BUNDLE_NAME);

    public static String getMessage(String name)
    {
        return messages.getString(name);
    }
}
