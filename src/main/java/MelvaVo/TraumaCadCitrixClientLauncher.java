/*
 * Variant of the TraumaCad thin client feature for Citrix sessions. It is offered only when the
 * session runs under Citrix, the reverse of its parent's test, so at most one of the two features
 * is available in a session. It builds its frame extender around a TraumaCadCitrixLauncher instead
 * of the plain launcher.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.worklist.integration.MultiUserSessionInfo;

public class TraumaCadCitrixClientLauncher extends TraumaCadThinClientLauncher {

	private static final String DISPLAY_NAME = "TraumaCad Citrix Thin Client";
	private static final String IDENTIFIER = "TraumaCadCitrixThinClient";

	public TraumaCadCitrixClientLauncher() {
		super(IDENTIFIER);
	}
	
	@Override
	public boolean isAvailableFor(ViewerSession session) {
		return MultiUserSessionInfo.isCitrixSession();
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(LaunchSessionState state, ViewingFrame frame) {
		// The cast relies on the state having come from the inherited createFeatureSessionState,
		// which produces a TraumaCadSessionState.
		return createFrameExtender(state, frame, new TraumaCadCitrixLauncher((TraumaCadSessionState)state, frame));
	}
	
	@Override
	public String getName() {
		return DISPLAY_NAME;
	}

}
