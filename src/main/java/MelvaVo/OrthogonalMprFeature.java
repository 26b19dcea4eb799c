/*
 * Adds the orthogonal MPR action to the viewer's feature system. Each session registers the action
 * descriptor under the layout category, and each viewing frame gets an OrthogonalMprFrameExtender
 * that puts the action into toolbars and menus. The feature reports that it needs no PACS
 * connection.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class OrthogonalMprFeature extends Feature {

	/**
	 * Built once for the class and shared by every session that registers it.
	 */
	private final static ActionDescriptor orthogonalMprDescriptor;
	static {
		orthogonalMprDescriptor = new ActionDescriptor("ORTHOGONAL-MPR", "Orthogonal MPR",
                Icons.getIcon("orthogonal-planes.png"), "", 0, false);
	}

	@Override
	public boolean requiresPacs() {
		return false;
	}

	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame frame) {
		if (frame instanceof ViewingFrame) {
			return new OrthogonalMprFrameExtender((ViewingFrame) frame);
		}
		// Frames other than ViewingFrame get null and no extender from this feature.
		return null;
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session)
			throws FeatureException {
		// The descriptor is registered before the superclass builds the session state.
		session.getActionRegistry().registerDescriptor(orthogonalMprDescriptor, ActionCategories.layout);
		return super.createFeatureSessionState(session);
	}

	@Override
	public String getName() {
		return "Orthogonal MPR";
	}

}
