/*
 * TraumaCad thin client launch feature, offered only outside Citrix sessions. Each session gets a
 * TraumaCadSessionState. Each viewing frame gets a frame extender that wraps a TraumaCadLauncher
 * and offers one preference pane for the server URL. The protected constructor and
 * createFrameExtender let the Citrix subclass reuse this wiring with its own identifier and
 * launcher.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Launch3rdParty.ServerUrlPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.MultiUserSessionInfo;

public class TraumaCadThinClientLauncher extends LaunchFeature {

	private static final String DISPLAY_NAME = "TraumaCad Thin Client";
	private static final String IDENTIFIER = "TraumaCadThinClient";

	public TraumaCadThinClientLauncher() {
		this(IDENTIFIER);
	}
	
	protected TraumaCadThinClientLauncher(String identifier) {
		super(identifier);
	}
	
	@Override
	public boolean isAvailableFor(ViewerSession session) {
		return !MultiUserSessionInfo.isCitrixSession();
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(final LaunchSessionState feature, final ViewingFrame frame) {
		// The cast relies on the state having been created by createFeatureSessionState below.
		return createFrameExtender(feature, frame, new TraumaCadLauncher((TraumaCadSessionState)feature, frame));
	}
	
	protected FrameExtender createFrameExtender(final LaunchSessionState feature, final ViewingFrame frame, final TraumaCadLauncher launcher) {
		return new LaunchFrameExtender(frame, launcher) {
			@Override
			public ImmutableList<PreferencePane> getPreferencePanes() {
				// A new pane is built on every call, sharing the session state and the launcher
				// with the extender; the state is cast to ServerUrlPreference, which
				// TraumaCadSessionState extends.
				return ImmutableList.<PreferencePane>of(new ServerUrlPreferencePane(feature.getSession(), (ServerUrlPreference)feature, launcher));
			}
		};
	}
	
	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) {
		return new TraumaCadSessionState(session, getFeaturePath(), getName());
	}
	
	@Override
	public String getName() {
		return DISPLAY_NAME;
	}

	@Override
	public String[] getPreferenceKeys() {
		// ServerBaseURL is the only preference key this feature declares.
		return new String[] { "ServerBaseURL" };
	}

}
