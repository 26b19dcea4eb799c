/*
 * Creates the panel that shows one view description with the given overlay renderers drawn over
 * it.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.util.List;

import javax.swing.JPanel;

public interface ViewPanelFactory {
	public JPanel createViewPanel(ViewDescription view, List<OverlayRenderer> overlayRenderers);
}
