/*
 * Base for warning indicators that paint a yellow-tinted icon two pixels larger than the overlay
 * size. Subclasses choose when it applies and set the tooltip and, within the package, the icon
 * name; both are read when painting or asked for the tooltip.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import MelvaVo.Icons;

import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * WarningOverlay is a renderer that places a yellow-tinted warning symbol over a given
 * {@link Overlay}.
 */
public abstract class WarningOverlay implements RenderableOverlay {

    private String tooltip = "";
    private String iconName = "warningOverlay64trans.png";

    @Override
    public void paint(Overlay indicator, Graphics2D graphics, double x, double y) {

        // For size 16.7, truncation gives 16, and the icon is drawn 18 by 18 at the truncated
        // position.
        int size = (int) indicator.getSize() + 2;
        Image icon = Icons.getTintedIcon(iconName, size, size, Color.yellow);
        graphics.drawImage(icon, (int) x, (int) y, null);
    }
    
    void setIconName(String iconName) {
        this.iconName = iconName;
    }

    @Override
    public String getTooltip() {
        return tooltip;
    }

    protected void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
}
