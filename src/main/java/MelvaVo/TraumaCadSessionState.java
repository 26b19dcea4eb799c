/*
 * Session state type for TraumaCad features that adds nothing to ServerUrlPreference; launchers
 * cast to it.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

public class TraumaCadSessionState extends ServerUrlPreference {

	public TraumaCadSessionState(ViewerSession session, String featurePath, String displayName) {
		super(session, featurePath, displayName);
	}

}
