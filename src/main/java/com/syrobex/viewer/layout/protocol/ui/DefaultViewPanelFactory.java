/*
 * Creates each view's panel as a ViewRendererPanel, passing the overlay renderers and the
 * factory's fixed scale factor.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.util.List;

import javax.swing.JPanel;

public class DefaultViewPanelFactory implements ViewPanelFactory {
    private final ScaleFactor mScaleFactor;

    public DefaultViewPanelFactory() {
        // Without an argument, the scale factor is ScaleFactor.ONE.
        this(ScaleFactor.ONE);
    }

    public DefaultViewPanelFactory(final ScaleFactor scaleFactor) {
        mScaleFactor = scaleFactor;
    }

    @Override
    public JPanel createViewPanel(final ViewDescription viewDescription, final List<OverlayRenderer> overlayRenderers) {
        return new ViewRendererPanel(viewDescription, overlayRenderers, mScaleFactor);
    }
}
