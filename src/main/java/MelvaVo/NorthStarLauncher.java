/*
 * Launch feature registered under NAME. It creates a NorthStarSessionState from the feature path
 * and gives each viewing frame a LaunchFrameExtender that wraps a NorthStarWebLauncher. It is
 * offered only to users holding the matching PrivilegeSet privilege. getName reports DISPLAY_NAME,
 * while NAME goes to the superclass.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

public class NorthStarLauncher extends LaunchFeature {

	/**
	 * NAME also prefixes the setting keys read by NorthStarSessionState and forms the launch
	 * action key, so changing it changes which settings are found.
	 */
	static String NAME = "NorthStar";
	static String DISPLAY_NAME = "TeraRecon NorthStar";
	
	public NorthStarLauncher() {
		super(NAME);
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
		return new NorthStarSessionState(session, getFeaturePath());
	}
	
	@Override
	protected FrameExtender createDefaultFrameExtender(LaunchSessionState launchSessionState, ViewingFrame mainFrame) {
		// The cast relies on createFeatureSessionState having produced a NorthStarSessionState.
		final NorthStarWebLauncher webLauncher = new NorthStarWebLauncher(mainFrame, (NorthStarSessionState) launchSessionState);
		return new LaunchFrameExtender(mainFrame, webLauncher);
	}

	@Override
	public boolean isAvailableFor(ViewerSession viewerSession) {
		boolean hasPrivilege = getPrivileges(viewerSession).contains(PrivilegeSet.TERARECON);
		final String hasOrHasNot = hasPrivilege ? "has" : "does not have";
		// Because getName is overridden, the trace uses the display name, e.g. "<display>: User
		// does not have privilege to use <display>.".
		DebugUtilities.printTrace(getName()+": User "+hasOrHasNot+" privilege to use "+getName()+".");
		return hasPrivilege;
	}

	@Override
	public String getName() {
		return DISPLAY_NAME;
	}
}
