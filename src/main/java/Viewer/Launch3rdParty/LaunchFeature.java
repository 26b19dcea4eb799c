/*
 * Base for third-party launch features. Each feature has a name, which gives both its preference
 * path and the prefix for its site preference keys. isEnabledFor allows a session when secondary
 * sessions are permitted or the session is primary, and isAvailableFor also holds.
 * createFrameExtender reads the session's LaunchSessionState and builds the extender from its
 * current version, falling back to the default extender when there is no current version.
 */
package Viewer.Launch3rdParty;

import MelvaVo.PreferencesWrapper;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.List;
import java.util.Map;

/**
 * Base feature for launching 3rd party applications
 *
 */

public abstract class LaunchFeature extends Feature {
	public static final String APPLICATION_PATH_KEY = "ApplicationPath";
	private final String featureName;
	
	protected LaunchFeature(String featureName) {
		this.featureName = featureName;
	}
	public final String getFeaturePath() {
		// For example, featureName "Tool" gives "/Launch3rdParty/Tool".
		return "/Launch3rdParty/" + getFeatureName();
	}

	protected final static void putIfPresent(PreferencesWrapper preferences, String key, Object value) {
		if (value != null) {
			// The value is cast to String, so a non-String value would throw ClassCastException;
			// null values are skipped.
			preferences.putString(key, (String) value);
		}
	}
	
	/**
	 * Whether the feature is enabled for the given session
	 * @param session
	 * @return
	 */
	public final boolean isEnabledFor(ViewerSession session) {
		boolean primary = SessionManager.getInstance().isPrimarySession(session);
		// Secondary sessions are refused only when a subclass overrides allowsSecondarySessions to
		// return false.
		if (!allowsSecondarySessions() && !primary) {
			DebugUtilities.printTrace("Feature " + getName() + " disabled on secondary sessions.");
			return false;
		}
		
		if (!isAvailableFor(session)) {
			DebugUtilities.printTrace("Feature " + getName() + " disabled due to privilege absence.");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true by default; subclasses can narrow this, for example by using checkPrivilege.
	 */
	protected boolean isAvailableFor(ViewerSession session) {
		return true;
	}
	
	protected static List<Privilege> getPrivileges(ViewerSession session) {
		return session.getUser().getPrivileges().getPrivilegeList();
	}
	
	protected boolean allowsSecondarySessions() {
		return true;
	}
	
	/**
	 * Subclasses can override this to copy more site keys than the application path.
	 */
	public String [] getPreferenceKeys() {
		return new String [] {APPLICATION_PATH_KEY};
	}
	@Override
	public void updateSitePreferences(PreferencesWrapper userPreferences, Map<String, String> mapping) {
		PreferencesWrapper featurePreferences = userPreferences.child(getFeaturePath());
		for (String preferenceKey: getPreferenceKeys()) {
			// For example, featureName "Tool" and key ApplicationPath give the site key
			// "Tool-ApplicationPath". Keys that are missing from the mapping leave the existing
			// user preference unchanged.
			String sitePreferenceKey = featureName + "-" + preferenceKey;
			if (mapping.containsKey(sitePreferenceKey)) {
				putIfPresent(featurePreferences, preferenceKey, mapping.get(sitePreferenceKey));
			}
		}
	}
	
	public final String getFeatureName() {
		return featureName;
	}
	
	@Override
	public boolean requiresPacs() {
		return false;
	}
	
	protected static boolean checkPrivilege(ViewerSession session, Privilege privilege, String privilegeDisplayName) {
		// Membership is checked in the session user's privilege list, and the result is traced in
		// either case.
		boolean privilegePresent = getPrivileges(session).contains(privilege);
		String privilegeDoesNot = privilegePresent ? "has" : "does not have";
		DebugUtilities.printTrace("%s: User %s privilege to use %s.", privilegeDisplayName, privilegeDoesNot, privilegeDisplayName);
		return privilegePresent;
	}
	
	/**
	 * creates the frame extender of the current version, or the default one when there is no current version
	 */
	@Override
	public final FrameExtender createFrameExtender(AbstractMainFrame abstractMainFrame)  {
		// Frames that are not ViewingFrames get no extender.
		if (!(abstractMainFrame instanceof ViewingFrame)) {
			return null;
		}
		
		ViewerSession session = abstractMainFrame.getSession();
		// A feature that created no session state (it disabled itself) gets no extender.
		if (session.getFeatureSession(this) == null) {
			return null;
		}
		// Throws IllegalStateException if the session's state for this feature is of any other
		// type.
		Preconditions.checkState(session.getFeatureSession(this) instanceof LaunchSessionState);
		LaunchSessionState sessionState = (LaunchSessionState) session.getFeatureSession(this);
		LaunchVersion version = sessionState.getCurrentVersion();
		// With no current version the default extender is used; unless a subclass overrides it,
		// that method throws.
		return version == null ? createDefaultFrameExtender(sessionState, (ViewingFrame) abstractMainFrame) : 
			version.createFrameExtender(sessionState, (ViewingFrame) abstractMainFrame);
	}
	
	
	/**
	 * Creates the frame extender used when there is no current version.
	 * @param sessionState the launch session state
	 * @param mainFrame the main window
	 * @return the FrameExtender
	 */
	protected FrameExtender createDefaultFrameExtender(LaunchSessionState sessionState, ViewingFrame mainFrame) {
		// Subclasses that can run without a current version must override this.
		throw new IllegalStateException(getName() + "] Must implement a createDefaultFrameExtender method when no Facades are available.");
	}

}
