/*
 * Per-session MagView preferences that add an error-dialog flag to the inherited RIS preference
 * settings.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class MagViewConnection extends RisPreferences {

    public MagViewConnection(ViewerSession session, PreferenceNodeInterface pni,
            String name, MessageBuilder builder, AckBuilder ackBuilder, String featureName) {
        super(session, pni, name, builder, ackBuilder, featureName);
    }

    public boolean isShowDialogOnError() {
        // A missing key reads as true, so the dialog stays on unless the preference is stored as
        // false.
        return preferences.getBoolean(MagViewHandler.SHOW_DIALOG_ON_ERROR_KEY, true);
    }
}
