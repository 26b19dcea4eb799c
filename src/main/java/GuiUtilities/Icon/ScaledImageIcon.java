/*
 * Makes an ImageIcon whose image is resampled to a given size, or to a height with the width
 * following the aspect ratio.
 */
package GuiUtilities.Icon;

import GuiUtilities.Image.RenderingUtilities;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An image icon drawn at another size than its image, scaled with good quality.
 */
public class ScaledImageIcon extends ImageIcon {

    public ScaledImageIcon(ImageIcon icon, int width, int height) {
        super(scaleImageQuality(icon.getImage(), width, height), icon.getDescription());
    }

    /**
     * Scaled to the height, keeping the icon's aspect ratio.
     */
    public ScaledImageIcon(ImageIcon icon, int height) {
        // Width is iconWidth × height / iconHeight, rounded down and at least 1; e.g. 48×32 at
        // height 16 gives 24. A height of zero or less gives a square.
        this(icon, icon.getIconHeight() <= 0 ? height : Math.max(1, icon.getIconWidth() * height / icon.getIconHeight()),
                height);
    }

    public static Image scaleImageQuality(Image image, int width, int height) {
        return RenderingUtilities.scaleImage(image, width, height);
    }
}
