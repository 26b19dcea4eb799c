/*
 * Stores the Segami Oasis application path as a preference of the viewer session under the given
 * feature path, labelled with the launcher's display name.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Session.ViewerSession;

/**
 * Where Segami Oasis is installed on this workstation.
 */
public class SegamiSettings extends ApplicationPathPreference {

    public SegamiSettings(ViewerSession session, String featurePath) {
        super(featurePath, session, SegamiLauncher.displayName);
    }
}
