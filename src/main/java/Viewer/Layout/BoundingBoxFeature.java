package Viewer.Layout;

import MelvaVo.ActionCategories;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.layout.protocol.BoundingBoxController;

/**
 * Registers the bounding box help and manipulation descriptors, and listens for series loads until
 * close() removes that listener.
 */
public class BoundingBoxFeature extends FeatureSessionState {

	private final BoundingBoxController controller;

	public BoundingBoxFeature(ViewerSession session) {
		super(session);
		session.getActionRegistry().registerDescriptor(Messages2.BOUNDING_BOX_HELP, ActionCategories.help);
		session.getActionRegistry().registerDescriptor(Messages2.BOUNDING_BOX_MANIPULATION,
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
