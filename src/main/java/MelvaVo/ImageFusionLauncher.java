/*
 * Registers a launch feature for an external fusion application, creating a FusionToolLauncher
 * session state for each viewer session. Viewer-type frames get a frame extender wired to a
 * handler built from that state. The feature requires a PACS connection. It finds the application
 * and its config folder as subdirectories of the viewer install directory.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.io.File;

public class ImageFusionLauncher extends ApplicationPathLaunchFeature {
    public static final String FEATURE_KEY = "ConvergentPetCtFusion";
    static final String WIN32_PLATFORM = "Win32"; //$NON-NLS-1$

    static final String X64_PLATFORM = "x64"; //$NON-NLS-1$

    static final String FUSION_DIR_NAME = "CFusion"; //$NON-NLS-1$
    static final String FUSION_CONFIG_DIR_NAME = "CFusionConfig"; //$NON-NLS-1$
    public static final String LAUNCH_EVENT = "LAUNCH-EXTERNAL-VIEWER-ConvergentFusion"; //$NON-NLS-1$
    public static final String FUSION_TITLE = "Convergent Fusion"; //$NON-NLS-1$

    public ImageFusionLauncher() {
        super(FEATURE_KEY);
    }

    public String getName() {
        return "Image Fusion";
    }
    
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState session, ViewingFrame frame) {
        // Any frame that is not a viewer gets no extender; null is returned.
        if (frame.getFrameType() != FrameType.VIEWER) {
            return null;
        }
        
        // Assumes the session is the FusionToolLauncher built by createFeatureSessionState;
        // createHandler casts it again, and any other type throws ClassCastException.
        Launch3rdPartyHandler handler = createHandler((ApplicationPathPreference) session, frame);
        return new ImageFusionFrameExtender(frame, handler);
    }

    public boolean requiresPacs() {
        return true;
    }


    /**
     * A new state is built for each viewer session from the feature path, a fusion state for that
     * session, the display name and the session's username.
     */
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new FusionToolLauncher(getFeaturePath(), session, FusionStateFactory.create(session), getName(), session.getUsername());
    }


    protected Launch3rdPartyHandler createHandler(ApplicationPathPreference session, ViewingFrame frame) {
        return new ConvergentFusionHandler((FusionToolLauncher) session, frame);
    }

    /**
     * Both directories are resolved against the install directory at call time; new File does not
     * check that they exist.
     */
    static File getFusionDirectory() {
        return new File(DicomStorageUtilities.getViewerInstallDir(), FUSION_DIR_NAME);
    }

    static File getFusionConfigDirectory() {
        return new File(DicomStorageUtilities.getViewerInstallDir(), FUSION_CONFIG_DIR_NAME);
    }
}
