/*
 * Feature whose name comes from the message bundle; it requires a PACS and adds no frame extender,
 * since createFrameExtender returns null.
 */
package com.syrobex.viewer.presentation;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;

public class SavePresentationFeature extends Feature {
	@Override
	public String getName() {
		return PresentationMessages.getMessage("SavePresentationFeature.SavePresentationStates.Feature.Name");
	}

	@Override
	public boolean requiresPacs() {
		return true;
	}

	@Override
	public FrameExtender createFrameExtender(final AbstractMainFrame frame) {
		return null;
	}
}
