/*
 * Session state for ResolutionMD that keeps its server URL preference under ResolutionMDLauncher's
 * preference path.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

public class ResolutionMDSessionState extends ServerUrlPreference
{
	public ResolutionMDSessionState(
		final ViewerSession session,
		final String featureName)
	{
		super(session, ResolutionMDLauncher.preferencePath, featureName);
	}
}
