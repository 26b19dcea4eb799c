/*
 * Tooltip panel that places its tooltip below an owner component instead of at the mouse pointer.
 * getToolTipLocation computes a point in owner coordinates and converts it, through screen
 * coordinates, into those of the component that received the mouse event. Both setters must be
 * called before the first tooltip, since both fields are read there.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Helper to set the placement of the ToolTip on a given component.
 */
class ToolTipComponent extends TooltipPanel
{

    private JComponent tooltipComponent;
    private JComponent ownerComponent;

    public ToolTipComponent(Supplier<String> textSupplier)
    {
        super(textSupplier);
    }

    public void setTooltipComponent(JComponent tooltipComponent)
    {
        this.tooltipComponent = tooltipComponent;
    }

    public void setOwnerComponent(JComponent ownerComponent)
    {
        this.ownerComponent = ownerComponent;
    }

    @Override
    public Point getToolTipLocation(MouseEvent event)
    {
        // The x value is the owner's left inset. The y value is the owner's height plus the
        // tooltip component's height, so an owner 40 high with a 20-high tooltip component gives y
        // = 60.
        int y = tooltipComponent.getSize().height + ownerComponent.getSize().height;
        Point location = new Point(ownerComponent.getInsets().left, y);
        SwingUtilities.convertPointToScreen(location, ownerComponent);
        SwingUtilities.convertPointFromScreen(location, event.getComponent());

        return location;
    }

}
