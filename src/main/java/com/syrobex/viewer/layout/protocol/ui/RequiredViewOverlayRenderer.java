/*
 * Draws one localized label in orange at the given overlay location, but only for views whose
 * description is marked required. The drawing is done by OverlayRenderingUtilities.renderOverlays,
 * and its result is passed back unchanged.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.util.Collections;

/**
 * Marks the views that a step requires with a short label.
 */
public class RequiredViewOverlayRenderer
    implements OverlayRenderer
{
    private static final Color REQUIRED_COLOR = Color.ORANGE;

    @Override
    public int render(
            final Component view,
            final Graphics2D g,
            final int viewWidth,
            final int viewHeight,
            final int gridIndex,
            final ViewDescription description,
            final OverlayLocation location,
            final ScaleFactor scale)
    {
        // Returns 0 when nothing is drawn, like the other overlay renderers.
        if (!description.isRequired()) {
            return 0;
        }
        // A one-element list, so exactly one label line is drawn.
        return OverlayRenderingUtilities.renderOverlays(
                Collections.singletonList(LayoutProtocolLocalization.getString("RequiredViewOverlayRenderer.Label")),
                location, viewWidth, viewHeight, gridIndex, REQUIRED_COLOR, g, scale);
    }
}
