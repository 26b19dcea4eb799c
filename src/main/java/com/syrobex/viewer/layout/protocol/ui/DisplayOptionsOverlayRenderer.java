/*
 * Draws a display-options icon overlay on views whose description reports that display options are
 * in use. Otherwise it draws nothing and returns 0.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.Icons;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;

public class DisplayOptionsOverlayRenderer
    implements OverlayRenderer
{
    private static final String DISPLAY_OPTIONS_ICON_NAME = "displayOptions.png";

    /**
     * Loaded once for the class and shared by every instance.
     */
    private static final ImageIcon mIcon = Icons.getIcon(DISPLAY_OPTIONS_ICON_NAME);

    public DisplayOptionsOverlayRenderer()
    {
    }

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
        if (!description.isUsingDisplayOptions()) {
            return 0;
        }
        // Placement and the returned value both come from
        // OverlayRenderingUtilities.renderIconOverlay.
        return OverlayRenderingUtilities.renderIconOverlay(mIcon, location, viewWidth, viewHeight, gridIndex, view, g, scale);
    }
}
