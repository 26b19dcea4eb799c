/*
 * Lets the ResolutionManager recompute the expandable panel's preferred size when the scale
 * changes. The component and factor it passes are ignored, because updatePreferredSize reads the
 * scale factor itself.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

/**
 * Responsible for scaling up the expandable panel.
 */
class ScaleUpdater implements ResolutionManagerComponentUpdater {

	final ExpandablePanel panel;

	ScaleUpdater(ExpandablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
		panel.updatePreferredSize();
	}

	@Override
	public Object getUpdaterId() {
		// Every ScaleUpdater reports the same id, the ExpandablePanel class.
		return ExpandablePanel.class;
	}

}
