/*
 * A launch handler whose feature state is the ApplicationPathPreference given at construction;
 * getFeature and getLaunchSession return the same object, cast from the superclass.
 */
package Viewer.Launch3rdParty;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;

public abstract class SessionLauncher extends Launch3rdPartyHandler {
	public SessionLauncher(ViewingFrame mainFrame, ApplicationPathPreference preferences) {
		super(mainFrame, preferences);
	}
	
	public ApplicationPathPreference getLaunchSession() {
		return (ApplicationPathPreference) super.getFeature();
	}
	
	@Override
	public FeatureSessionState getFeature() {
		return getLaunchSession();
	}
}
