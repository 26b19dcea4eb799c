/*
 * Builds a popup toolbar for the print composer that reuses the extender's own actions, so its
 * items are enabled and disabled together with the matching toolbar buttons. Each refreshState
 * call adds three groups, each closed by a separator: the settings and printer items, the layout
 * and orientation items, and the removal items.
 */
package Viewer.DicomPrint.Composer;

import MelvaVo.ScalableMenuItem;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeToolBar;

import java.awt.Component;

class PrintComposerPopupMenuControl extends MainframeToolBar
{
	final PrintComposerFrameExtender extender;

	PrintComposerPopupMenuControl(PrintComposerFrameExtender extender) {
		super(extender.frame, "DICOM Print Composer Tools");
		this.extender = extender;
	}

	@Override
	protected void refreshState() {
		add(FrameExtender.createMenuItem(extender.secondAction));
		add(FrameExtender.createMenuItem(extender.printerEditorAction));
		add(FrameExtender.createMenuItem(extender.showSettingsAction));
		addSeparator();

		add(FrameExtender.createMenuItem(extender.imageLayoutAction));

		ScalableMenuItem portrait = FrameExtender.createMenuItem(extender.portraitAction);
		ScalableMenuItem landscape = FrameExtender.createMenuItem(extender.landscapeAction);
		// Binds these items to the working protocol's FilmOrientation value (PORTRAIT or
		// LANDSCAPE), the same way the LAYOUT toolbar binds its toggle buttons.
		extender.bindFilmOrientationButtons(portrait, landscape);
		add((Component) portrait);
		add((Component) landscape);
		addSeparator();

		add(FrameExtender.createMenuItem(extender.thirdAction));
		add(FrameExtender.createMenuItem(extender.removeSelectedTabAction));
		add(FrameExtender.createMenuItem(extender.fourthAction));
		addSeparator();
	}
}
