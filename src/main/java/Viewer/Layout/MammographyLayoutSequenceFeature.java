/*
 * Registers the mammography layout sequence feature. It supplies a bounding-box session state per
 * viewer session, a frame extender for viewer-type ViewingFrames only, and the prior navigation
 * preference pane. It also defines action descriptors for quadrant zoom, bound to the Q key, and
 * for the mammography user guide; other classes in the package can reach these through
 * package-private fields. The feature does not need a PACS.
 */
package Viewer.Layout;

import MelvaVo.Icons;
import MelvaVo.PriorNavigationPaneProvider;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

public class MammographyLayoutSequenceFeature extends Feature {

    static final String USER_GUIDE_ID = "MAMMOGRAPHY-USER-GUIDE";
    public static final String QUARTER_MAG_ID = "QUARTER-MAG";
    /**
     * Localized labels are fetched once, when the class is initialized, and the descriptors below
     * reuse them.
     */
    private static final String USER_GUIDE_LABEL = LayoutLocalization.getLocalizedString(
            "MammographyLayoutSequenceFeature.MammoUserGuide.MenuItem.Label");
    static final ImageIcon QUARTER_MAG_ICON = Icons.getIcon("quarterMag_24.png");
    private static final String QUADRANT_ZOOM_LABEL = LayoutLocalization.getLocalizedString(
            "MammographyLayoutSequenceFeature.QuadrantZoom.Label");
    public static final String STEP_CAPTURE_PREDICATE_ID = "StepCaptureSupportedModifiersPredicate";
    /**
     * Combines the QUARTER-MAG id, the quadrant zoom label, the quarter-mag icon and the
     * single-key shortcut Q.
     */
    static final ActionDescriptor QUARTER_MAG_DESCRIPTOR = new ActionDescriptor(
            QUARTER_MAG_ID,
            QUADRANT_ZOOM_LABEL,
            QUARTER_MAG_ICON,
            QUADRANT_ZOOM_LABEL,
            0,
            false,
            ShortcutKeysSequence.create(Integer.valueOf(KeyEvent.VK_Q)));
    static final ActionDescriptor USER_GUIDE_DESCRIPTOR =
            new ActionDescriptor(
                    USER_GUIDE_ID,
                    USER_GUIDE_LABEL,
                    Icons.getIcon("document.png"),
                    USER_GUIDE_LABEL,
                    0,
                    false);

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new BoundingBoxFeature(session);
    }

	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame frame) {
		// Other frame kinds get null, so only viewer frames receive the extender.
		if ((frame instanceof ViewingFrame) && (frame.getFrameType() == FrameExtender.FrameType.VIEWER)) {
			return new MammographyLayoutSequenceFrameExtender((ViewingFrame) frame);
		} else {
			return null;
		}
	}

	@Override
	public UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
		return new PriorNavigationPaneProvider();
	}

    @Override
    public String getName() {
        return LayoutLocalization.getLocalizedString(
                "MammographyLayoutSequenceFeature.MammoSequenceLayoutProtocols.Feature.Name");
    }
}
