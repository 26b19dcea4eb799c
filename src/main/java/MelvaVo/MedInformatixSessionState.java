/*
 * RIS preferences for MedInformatix. When built, they register the shared view-order descriptor
 * under utilities in the session's action registry, and they read the postfix identifiers used by
 * CloseChartMessageBuilder from the session's control file.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class MedInformatixSessionState extends RisPreferences {

    protected MedInformatixSessionState(ViewerSession session, PreferenceNodeInterface preferences, String path, MessageBuilder messageBuilder,
            AckBuilder messageListener, String featureName) {
        super(session, preferences, path, messageBuilder, messageListener, featureName);
        // Done once per session state, with the static VIEW_ACTION instance that every session
        // shares.
        session.getActionRegistry().registerDescriptor(MedInformatixLauncher.VIEW_ACTION, ActionCategories.utilities);
    }

    public String getPostFixIdentifiers() {
        // Reads the key "Medinformatix-PostFixIdentifiers" from the "MelvaVo3rdParty"
        // section.
        return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", MedInformatixLauncher.FEATURE_KEY + "-"
                + MedInformatixLauncher.POST_FIX_KEY);
    }

}
