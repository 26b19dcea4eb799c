/*
 * Registers the store feature with the viewer, marks it as not needing a PACS, and gives search
 * frames their menu extender.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;

/**
 * Sends series chosen in the search frame to a DICOM node (store SCU). It works without a PACS
 * connection.
 */
public class StoreScuFeature extends Feature {

	@Override
	public String getName() {
		return DicomSearchLocalization.getLocalizedString("StoreScuFeature.Feature.Name");
	}

	@Override
	public boolean requiresPacs() {
		return false;
	}

	/**
	 * Only search frames get an extender.
	 */
	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
		if (!(mainFrame instanceof SearchFrame)) {
			// null means no extender for this frame.
			return null;
		}
		return new StoreScuExtender(mainFrame);
	}
}
