/*
 * Resolves icon names against one classpath icon folder and loads them through a single static
 * IconCache shared by every caller. It also builds resized, tinted and up/down button variants of
 * those icons. Tinting paints the image into an ARGB buffer and recolours every pixel while
 * keeping each pixel's own alpha.
 */
package MelvaVo;

import GuiUtilities.Icon.IconCache;
import GuiUtilities.Icon.ScaledImageIcon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class Icons {

    public static final float HALF_SCALE = 0.5f;
    /**
     * Static, so all callers share one cache and a given icon path can be served from it on repeat
     * requests.
     */
    private static final IconCache iconCache = new IconCache();

    public static ImageIcon getIcon(String iconName) {
        return iconCache.getImageIcon("/Viewer/Gui/Icons/" + iconName);
    }

    public static InputStream openIconStream(String iconName) throws IOException {
        // The path starts with a slash, so Class.getResource resolves it from the classpath root
        // rather than this class's package.
        URL location = Icons.class.getResource(getIconPath(iconName));
        return location.openStream();
    }

    public static ImageIcon getScaledIcon(String iconName, int width, int height) {
        ImageIcon originalIcon = getIcon(iconName);
        return new ScaledImageIcon(originalIcon, width, height);
    }

    public static ImageIcon getScaledIconByFactor(String iconName, float factor) {
        ImageIcon originalIcon = getIcon(iconName);
        // Each side is scaled and rounded on its own; a 32x20 icon at HALF_SCALE gives 16x10, and
        // a 15-pixel side gives round(7.5) = 8.
        return new ScaledImageIcon(originalIcon, Math.round(originalIcon.getIconWidth() * factor),
            Math.round(originalIcon.getIconHeight() * factor));
    }

    public static ImageIcon loadScaledIcon(String iconName, int width, int height) {
        // Unlike getScaledIcon, the requested size is passed to the cache instead of wrapping an
        // already loaded icon.
        return iconCache.getImageIcon("/Viewer/Gui/Icons/" + iconName, width, height);
    }

    public static JButton createUpButton() {
        return new JButton(getIcon("up-16.png"));
    }

    public static JButton createDownButton() {
        return new JButton(getIcon("down-16.png"));
    }

    public static String getIconPath(String iconName) {
        return "/Viewer/Gui/Icons/" + iconName;
    }

    public static Image tintImage(Image image, Color color) {
        // convert image to buffered image
        Icon icon = new ImageIcon(image);
        // ARGB is needed so the alpha channel of the source survives the repaint below.
        BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(),
                icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        icon.paintIcon(null, g2, 0, 0);

        // copy alpha of original image to new tinted image
        final int width = bufferedImage.getWidth();
        final int height = bufferedImage.getHeight();
        int tintColor = color.getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int alpha = (bufferedImage.getRGB(x, y) >> 24) & 0xff & 0xff;
                // Only the tint's RGB bits are kept and the pixel's alpha is put on top: a pixel
                // with alpha 0x80 and tint 0xFF336699 becomes 0x80336699.
                tintColor = (alpha << 24) | (tintColor & 0xffffff);
                bufferedImage.setRGB(x, y, tintColor);
            }
        }
        return bufferedImage;
    }

    public static Image getTintedIcon(String iconName, int width, int height, Color tintColor) {
        // The icon is resized first, so tintImage works on a buffer of the requested size.
        ImageIcon scaledIcon = getScaledIcon(iconName, width, height);
        Image image = scaledIcon.getImage();
        return tintImage(image, tintColor);
    }
}
