package com.syrobex.lib.guiutilities.resolutionmanager;

import javax.swing.JComponent;

/**
 * Resizes a managed component for the scale factor of the screen it is shown on.
 */
public interface ResolutionManagerComponentUpdater {

	void updateComponent(JComponent component, ScaleFactor scaleFactor);
}
