/*
 * Feature entry point for the Cerner VDI launch integration. For each viewer session it registers
 * the launch action descriptor and creates a CernerVdiLauncher as the session state, and that
 * launcher supplies the preference keys and the privilege check for availability. Frame extenders
 * are built only for viewer frames, and each gets the session's launcher.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

/**
 * Feature that integrates launching Cerner VDI.
 */
public class CernerVdiConfig extends LaunchFeature {

    private static final String SECTION_NAME = "CernerVDI";
    /**
     * FEATURE_NAME equals the section name, so CernerVdiAction's lookup by FEATURE_NAME matches
     * the descriptor registered under SECTION_NAME.
     */
    static final String FEATURE_NAME = SECTION_NAME;

    private static final ActionDescriptor DESCRIPTOR = new ActionDescriptor(
            SECTION_NAME,
            "Launch Cerner Radiology Desktop",
            Icons.getIcon("CernerVDI.png"),
            "Launch Cerner Radiology Desktop",
            0,
            false,
            ShortcutKeysSequence.create());
    
    public CernerVdiConfig() {
        super(FEATURE_NAME);
    }

    @Override
    public String getName() {
        return "Cerner VDI Integration";
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession s) {
        // The descriptor is registered before the launcher exists, so actions created later under
        // FEATURE_NAME can find it.
        s.getActionRegistry().registerDescriptor(DESCRIPTOR, ActionCategories.utilities);
        return new CernerVdiLauncher(s, this);
    }

    @Override
    public String[] getPreferenceKeys() {
        return CernerVdiLauncher.supportedKeys;
    }

    @Override
    public String getSectionName() {
        return SECTION_NAME;
    }

    @Override
    public boolean isAvailableFor(ViewerSession s) {
        return CernerVdiLauncher.hasPrivilege(s);
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState sessionState, ViewingFrame frame) {
        // The cast holds because createFeatureSessionState returns a CernerVdiLauncher.
        CernerVdiLauncher launcher = (CernerVdiLauncher) sessionState;

        // Non-viewer frames get null, meaning no toolbar button or preference pages there.
        if (frame.getFrameType() != FrameType.VIEWER) {
            return null;
        }

        return new CernerVdiFrameExtender(frame, launcher);
    }

}
