/*
 * Plugs registration data into the viewer. When a session starts, it registers a selectable action
 * descriptor. Every main frame gets a series filter that hides registration series, and viewer
 * frames also get a frame extender that collects transforms and owns the on/off action. Other code
 * calls getTransform for a mapping between two frames of reference, and the call is routed to that
 * frame's extender.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

public class RegistrationDataFeature extends Feature {

    static final String FEATURE_NAME = RegistrationMessages.getMessage("RegistrationDataFeature.FeatureName");
    static final String USE_REGISTRATION_DATA_KEY = "USE_REGISTRATION_DATA";

    private static final String USE_REGISTRATION_LABEL = RegistrationMessages.getMessage(
        "RegistrationDataFeature.UseRegistrationData.label");
	/**
	 * Descriptor under USE_REGISTRATION_DATA_KEY, the same key the frame extender passes to
	 * createAction when it builds its checkbox action.
	 */
	private static final ActionDescriptor useRegistrationAction =
                                   new ActionDescriptor(USE_REGISTRATION_DATA_KEY,
                                                        USE_REGISTRATION_LABEL,
                                                        null,
                                                        USE_REGISTRATION_LABEL,
                                                        0,
                                                        true);

	@Override
	public String getName() {
		return FEATURE_NAME;
	}

	@Override
	public boolean requiresPacs() {
		return true;
	}

	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame frame) {
		// The filter is added before the viewer check, so frames that get no extender still hide
		// registration series.
		frame.addViewableDataFilter(new RegistrationDataFilterProvider());
		if (!isViewerFrame(frame)) {
			return null;
		}
		// The extender reads and writes the on/off setting in the preference node of the session's
		// window manager.
		PreferenceNodeInterface featurePreferenceNode = frame.getSession().windowManager().getPreferenceNode();
		return new RegistrationDataFrameExtender((ViewingFrame) frame, featurePreferenceNode);
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
		// The descriptor is registered with the action registry before the base session state is
		// built.
		session.getActionRegistry().registerDescriptor(useRegistrationAction, ActionCategories.manipulation);
		return super.createFeatureSessionState(session);
	}

	@Override
	public UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
		return new RegistrationDataPreferencePaneProvider(getName());
	}

	static boolean isViewerFrame(AbstractMainFrame frame) {
		return (frame instanceof ViewingFrame) && (frame.getFrameType() == FrameExtender.FrameType.VIEWER);
	}

	public static boolean isRegistrationModality(String seriesModality) {
		return Modality.REG == Modality.getInstance(seriesModality);
	}

	/**
	 * Returns null when the frame has no registration extender. Otherwise it returns what the
	 * extender returns, which is also null while the action is deselected or no cached transform
	 * matches.
	 */
	public static SpatialTransform getTransform(AbstractMainframe frame, FrameOfReference src, FrameOfReference dest) {
		RegistrationDataFrameExtender extender = frame.getFrameExtender(RegistrationDataFrameExtender.class);
		if (extender == null) {
			return null;
		} else {
			return extender.getTransform(src, dest);
		}
	}
}
