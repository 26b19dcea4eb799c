/*
 * Plugs the automatic-login toggle into the viewer's feature framework. When a session state is
 * created, it registers the AUTO-LOGIN action descriptor in that session's action registry under
 * the utilities category. Each suitable main frame then gets an AutoLoginFrameExtender that builds
 * and binds the matching action. The feature works without a PACS.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

public class AutoLoginFeature extends Feature {
	private static final String menuLabel = AutoLoginMessages.getMessage("AutoLoginFrameExtender.AutomaticLogin.Menu.Label");
	/**
	 * Shared by every session; its id is the same AUTO-LOGIN string that AutoLoginFrameExtender
	 * passes to createAction, and VK_L is its key code.
	 */
	private static ActionDescriptor autoLoginDescriptor = new ActionDescriptor("AUTO-LOGIN", menuLabel, 
			Icons.getIcon("auto.png"), menuLabel, 
			KeyEvent.VK_L, true);

	@Override
	public boolean requiresPacs() {
		return false;
	}

	@Override
	public String getName() {
		return AutoLoginMessages.getMessage("AutoLoginFeature.FeatureName");
	}

	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame windowFrame) {
		// Only AbstractMainframe instances get an extender; any other frame type gets null.
		if ( !(windowFrame instanceof AbstractMainframe)) return null;
		return new AutoLoginFrameExtender((AbstractMainframe) windowFrame);
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
		// Registers the descriptor for this session, then returns whatever state the base class
		// creates.
		session.getActionRegistry().registerDescriptor( autoLoginDescriptor, ActionCategories.utilities);
		return super.createFeatureSessionState(session);
	}
	
}
