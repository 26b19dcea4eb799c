/*
 * Launch feature for SecurView. It declares the two preference keys for the output file path and
 * name, and creates a SecurViewSessionState for each viewer session. Each viewing frame gets a
 * SecurViewFrameExtender bound to that state.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

public class SecurViewLauncher extends LaunchFeature {
	static final String launcherKey = "SecurView";
	static final String displayName = "SecurView";
	static final String outputFilePathKey = "outputFilePath";
	static final String outputFileNameKey = "outputFileName";
	static final int waitMillis = 2000;

	public SecurViewLauncher() {
		super(launcherKey);
	}

	@Override
	public String getName() {
		return displayName;
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(final LaunchSessionState launchState, final ViewingFrame frame) {
		// Ignores launchState and looks the state up from the frame's session. The cast holds
		// because createFeatureSessionState for this feature returns a SecurViewSessionState.
		final SecurViewSessionState sessionState = (SecurViewSessionState) frame.getSession().getFeatureSession(this);
		return new SecurViewFrameExtender(frame, sessionState);
	}

	@Override
	public String[] getPreferenceKeys() {
		return new String[]{outputFilePathKey, outputFileNameKey};
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
		try {
			// Any construction failure, including I/O or encryption errors from the session state,
			// is rethrown as FeatureException with the cause kept.
			return new SecurViewSessionState(session, getName(), getFeaturePath());
		} catch (Exception e) {
			throw new FeatureException("SecureView failed to initialize ", e);
		}
	}
}
