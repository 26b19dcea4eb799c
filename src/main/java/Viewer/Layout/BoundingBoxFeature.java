package Viewer.Layout;

import MelvaVo.ActionCategories;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.layout.protocol.BoundingBoxController;

/**
 * Registers the mammography user guide (help) and quarter magnification (manipulation)
 * descriptors, and listens for series loads until close() removes that listener.
 */
public class BoundingBoxFeature extends FeatureSessionState {

	private final BoundingBoxController controller;

	public BoundingBoxFeature(ViewerSession session) {
		super(session);
		session.getActionRegistry().registerDescriptor(MammographyLayoutSequenceFeature.USER_GUIDE_DESCRIPTOR,
				ActionCategories.help);
		session.getActionRegistry().registerDescriptor(MammographyLayoutSequenceFeature.QUARTER_MAG_DESCRIPTOR,
				ActionCategories.manipulation);

		controller = new BoundingBoxController(session.getSeriesSet(), session.getEventDispatcher());
		controller.registerSeriesLoadListener();
	}

	@Override
	public void close() {
		controller.unregisterSeriesLoadListener();
	}

	public BoundingBoxController getController() {
		return controller;
	}

}
