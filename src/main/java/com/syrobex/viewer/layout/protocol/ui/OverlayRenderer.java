/*
 * Contract for painters that draw an overlay onto one view at a given location, given the view's
 * size, scale and description. The result is an int; DisplayOptionsOverlayRenderer returns 0 when
 * it draws nothing.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Component;
import java.awt.Graphics2D;

public interface OverlayRenderer
{
    int render(Component view,
            Graphics2D g,
            int viewWidth,
            int viewHeight,
            int horizontalSize,
            ViewDescription description,
            OverlayLocation location,
            ScaleFactor scale);
}
