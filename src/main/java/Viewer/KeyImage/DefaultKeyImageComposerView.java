/*
 * Creates the frame's KeyImageController on first use and keeps it. getFrame, and any call through
 * createComposerView, brings the controller into being, while getClosingMetadata only reads it.
 */
package Viewer.KeyImage;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.Collections;
import java.util.List;

/**
 * The key image view of a viewing frame that owns its key images: the frame's controller, with
 * its composer window, is made the first time it is needed.
 */
class DefaultKeyImageComposerView extends AbstractKeyImageComposerView
{
	private final KeyImageFeature feature;
	private KeyImageController controller;

	DefaultKeyImageComposerView(ViewingFrame frame, KeyImageFeature feature) {
		super(frame);
		this.feature = feature;
	}

	@Override
	protected synchronized KeyImageComposerView createComposerView() {
		// The lock makes concurrent first calls build a single controller.
		if (controller == null) {
			controller = new KeyImageController(getViewingFrame(), feature);
		}
		return controller;
	}

	@Override
	public KeyImageComposerFrame getFrame() {
		// This method is not synchronized itself, but it calls createComposerView, which takes the
		// lock and may build the controller.
		return createComposerView().getFrame();
	}

	/**
	 * Nothing is asked before closing while no key image was composed in the frame.
	 */
	@Override
	public synchronized List<ClosingMetadata> getClosingMetadata() {
		return controller == null ? Collections.<ClosingMetadata> emptyList() : controller.getClosingMetadata();
	}
}
