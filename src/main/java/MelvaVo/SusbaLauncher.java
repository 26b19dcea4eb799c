/*
 * Launch feature for an external application identified by SUSBA_ID and configured through an
 * application path preference. For each frame it creates a SusbaViewerLauncher that receives that
 * path. It is offered only to users holding PrivilegeSet.SUSBA and reports DISPLAY_NAME as its
 * name.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

public class SusbaLauncher extends ApplicationPathLaunchFeature {

	static final String SUSBA_ID = "SUSBA";
	
	/**
	 * Also used by SusbaViewerLauncher as its display name, so both labels stay the same.
	 */
	static final String DISPLAY_NAME = "Siemens sUSBA";

	public SusbaLauncher() {
		super(SUSBA_ID);
	}

	@Override
	protected Launch3rdPartyHandler createHandler(ApplicationPathPreference applicationPath,
			ViewingFrame mainFrame) {
		return new SusbaViewerLauncher(mainFrame, applicationPath);
	}

	@Override
	public boolean isAvailableFor(ViewerSession viewerSession) {
		boolean hasPrivilege = getPrivileges(viewerSession).contains(PrivilegeSet.SUSBA);
		String hasOrHasNot = hasPrivilege ? "has" : "does not have";
		// Because getName is overridden, the trace names DISPLAY_NAME rather than SUSBA_ID.
		DebugUtilities.printTrace(getName()+": User "+hasOrHasNot+" privilege to use "+getName()+".");
		return hasPrivilege;
	}

	@Override
	public String getName() {
		return DISPLAY_NAME;
	}
}
