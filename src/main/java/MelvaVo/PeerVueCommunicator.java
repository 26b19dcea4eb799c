/*
 * Operations a PeerVue version object provides: starting the communicator, registering and
 * unregistering users, and reporting support and launchability for a session state.
 */
package MelvaVo;

import Viewer.Launch3rdParty.LaunchVersion;

public interface PeerVueCommunicator
extends LaunchVersion
{
	void startCommunicator(PeerVueSessionState d);
	
	void registerUser(String userName, String fullName);
	
	void unregisterUser(String user);
	
	boolean isSupported(PeerVueSessionState d);
	
	boolean checkLaunchable(PeerVueSessionState d);
}
