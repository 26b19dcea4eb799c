package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.Graphics2D;

/**
 * One symbol on an overlay: paint draws it at x, y with the indicator's size, and isApplicable
 * decides whether it is shown.
 */
public interface RenderableOverlay extends TooltipProvider {

    /**
     * Paints a visual symbol representing the indicator's state and characteristics.
     * 
     * @param indicator the parent indicator
     * @param graphics the graphics object with which to perform rendering
     * @param x the coordinate of appearance of the indicator within the parent viewer
     * @param y the coordinate of appearance of the indicator within the parent viewer
     */
    void paint(Overlay indicator, Graphics2D graphics, double x, double y);

    /**
     * Indicator implementations must answer whether their symbol is appropriate for display, given the parent
     * indicator's state.
     * 
     * @param indicator the parent indicator
     * @return <code>true</code> if the appearance of this indicator is merited
     */
    boolean isApplicable(Overlay indicator);

}
