package com.syrobex.viewer.layout.protocol.ui;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.awt.Component;
import java.awt.Graphics2D;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

/**
 * Stacks several overlays vertically, each starting where the previous one ended.
 */
public class CompositeOverlayRenderer implements OverlayRenderer {

    private final ImmutableList<OverlayRenderer> mRenderers;

    /**
     * Initialize a new {@code CompositeOverlayRenderer} that will render the contents of the layered provided overlay renderers
     */
    public CompositeOverlayRenderer(final ImmutableList<OverlayRenderer> renderers) {
        this.mRenderers = renderers;
    }

    /**
     * Each renderer receives the initial offset plus the running height as its starting offset. For example, heights 12
     * and 8 start the second renderer at 12 and return 20. An empty list returns 0.
     */
    @Override
    public int render(final Component component, final Graphics2D g, final int viewWidth, final int viewHeight,
            final int initialYOffset, final ViewDescription viewDescription,
            final OverlayRenderingUtilities.OverlayLocation location, final ScaleFactor scaleFactor) {
        int y = 0;
        for (final OverlayRenderer overlayRenderer : mRenderers) {
            int yOffset = overlayRenderer.render(component, g, viewWidth, viewHeight, initialYOffset + y, viewDescription, location,
                    scaleFactor);
            y = y + yOffset;
        }
        return y;
    }

}
