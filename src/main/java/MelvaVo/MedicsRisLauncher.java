/*
 * Registers the ADS MedicsRIS launch feature under the key MedicsRis; its work happens in the
 * MedicsRisSessionState created for each session, while frames get an anonymous FrameExtender that
 * overrides nothing.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

public class MedicsRisLauncher extends LaunchFeature {

	static final String DISPLAY_NAME = "ADS MedicsRIS";
	static final String FEATURE_KEY = "MedicsRis";

	public MedicsRisLauncher() {
		super(FEATURE_KEY);
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) {
		// Building this state also subscribes it to order selections when the control file
		// configures the feature.
		return new MedicsRisSessionState(session);
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(LaunchSessionState sessionState,
			ViewingFrame frame) {
		return new FrameExtender(sessionState.getSession()) {
			
		};
	}

	@Override
	public String getName() {
		return DISPLAY_NAME;
	}

}
