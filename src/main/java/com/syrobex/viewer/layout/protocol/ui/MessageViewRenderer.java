/*
 * View renderer that draws only the description's label, through DefaultViewRenderer.paintLabel,
 * with no background, grid or image. Overlays always go to SOUTH_EAST.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Graphics2D;

public final class MessageViewRenderer
    implements ViewRenderer
{

    @Override
    public void render(final Graphics2D g, final int viewWidth, final int viewHeight, final ViewDescription description, final ScaleFactor scale)
    {
        DefaultViewRenderer.paintLabel(g, viewWidth, viewHeight, description, scale);
    }

    @Override
    public OverlayLocation getOverlayLocation(final ViewDescription description)
    {
        return OverlayLocation.SOUTH_EAST;
    }

}
