/*
 * Adapts a MagnifierGlass to the viewer's overlay interface. It paints the glass and reports its
 * bounds only while the glass is active, returning EMPTY_BOUNDS otherwise, and disposes the
 * glass's view on detach. getState is true only when the active glass's current bounds differ from
 * its last recorded bounds.
 */
package com.syrobex.viewer.magglass;

import MelvaVo.ReferenceLine;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class MagGlassOverlay implements ReferenceLine
{
    /**
     * Shared and mutable, so changing it would alter the bounds every inactive overlay reports.
     */
    public static final Rectangle EMPTY_BOUNDS = new Rectangle(0, 0, 0, 0);

    private final MagnifierGlass state;

    public MagGlassOverlay(MagnifierGlass state)
    {
        this.state = state;
    }

    @Override
    public void attach(AbstractMainFrame mainFrame)
    {
        // no op
    }

    @Override
    public void detach(AbstractMainFrame mainFrame)
    {
        state.disposeView();
    }

    @Override
    public boolean getState()
    {
        if (!state.isActive())
        {
            return false;
        }
        return !state.getBounds().equals(state.getLastBounds());
    }

    @Override
    public void paintOverlay(Graphics2D g2d, SliceViewContext svctx)
    {
        if (state.isActive())
        {
            state.paint(g2d);
        }
    }

    @Override
    public Rectangle getOverlayBounds(Graphics2D g2d, SliceViewContext svctx)
    {
        if (!state.isActive())
        {
            return EMPTY_BOUNDS;
        }
        return state.getBounds();
    }

    @Override
    public Rectangle getBounds(SliceViewContext svctx)
    {
        if (!state.isActive())
        {
            return EMPTY_BOUNDS;
        }
        // Unlike getOverlayBounds, this returns the last recorded bounds rather than the current
        // ones.
        return state.getLastBounds();
    }

    public MagnifierGlass getMagnifierGlass()
    {
        return state;
    }
}
