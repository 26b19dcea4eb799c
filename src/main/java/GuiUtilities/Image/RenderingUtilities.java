/*
 * Static helpers for rendering Swing components off screen and for handling images. Components are
 * sized, laid out recursively and printed into translucent images. Images are converted to the
 * default screen's format or resampled, and fonts are made smaller. Without a display, images fall
 * back to plain ARGB buffers, so the same calls work headless.
 */
package GuiUtilities.Image;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * Helpers to paint components into images and to make images that draw fast on the screen.
 */
public final class RenderingUtilities {

    private RenderingUtilities() {
    }

    /**
     * Paints the component, at the given size, into a new translucent image. The component needs no parent; it is
     * laid out at that size first.
     */
    public static BufferedImage renderOffScreen(Component component, int width, int height) {
        // The image size is clamped to 1, because a BufferedImage cannot be 0 wide or high; the
        // component still gets the unclamped size.
        BufferedImage image = createTransparentImage(Math.max(width, 1), Math.max(height, 1));
        Graphics2D g = image.createGraphics();
        try {
            renderOffScreen(g, component, width, height);
        } finally {
            g.dispose();
        }
        return image;
    }

    /**
     * Paints the component, at the given size, on the graphics.
     */
    public static void renderOffScreen(Graphics g, Component component, int width, int height) {
        // The size is set before layout, since layout managers place children within the current
        // bounds.
        component.setSize(width, height);
        layout(component);
        component.printAll(g);
    }

    private static void layout(Component component) {
        // Parents are laid out before their children, so each child's layout sees the size its
        // parent just gave it.
        component.doLayout();
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                layout(child);
            }
        }
    }

    /**
     * Turns double buffering of the component and all its children on or off; painting into an image needs it
     * off.
     */
    public static void setDoubleBuffered(Component component, boolean doubleBuffered) {
        // Both checks apply to a JComponent, which is also a Container, so its children are
        // visited after its own flag is set.
        if (component instanceof JComponent) {
            ((JComponent) component).setDoubleBuffered(doubleBuffered);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                setDoubleBuffered(child, doubleBuffered);
            }
        }
    }

    public static BufferedImage createTransparentImage(int width, int height) {
        // Without a display there is no screen configuration to ask, so a plain ARGB image is made
        // instead.
        if (!GraphicsEnvironment.isHeadless()) {
            return getConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        }
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * A copy of the image in the screen's own format, or the image itself when it has it already.
     */
    public static BufferedImage toCompatibleImage(BufferedImage image) {
        if (image == null || GraphicsEnvironment.isHeadless()) {
            return image;
        }
        GraphicsConfiguration configuration = getConfiguration();
        // Equal color models mean the image is already in the screen's format; it is returned
        // itself, not copied.
        if (image.getColorModel().equals(configuration.getColorModel())) {
            return image;
        }
        // Keeping the source transparency means an opaque image stays opaque and a translucent one
        // stays translucent.
        BufferedImage compatible = configuration.createCompatibleImage(image.getWidth(), image.getHeight(),
                image.getTransparency());
        Graphics2D g = compatible.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return compatible;
    }

    public static BufferedImage loadCompatibleImage(URL url) throws IOException {
        BufferedImage image = ImageIO.read(url);
        // ImageIO.read returns null when no reader recognises the data; that becomes an
        // IOException, so callers handle one failure path.
        if (image == null) {
            throw new IOException("Not an image: " + url);
        }
        return toCompatibleImage(image);
    }

    /**
     * The image drawn at the new size with bilinear interpolation.
     */
    public static BufferedImage scaleImage(Image source, int width, int height) {
        // Only the buffer is clamped to 1×1; drawImage still gets the requested size, so a zero
        // size gives a blank 1×1 image.
        BufferedImage scaled = createTransparentImage(Math.max(width, 1), Math.max(height, 1));
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(source, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    /**
     * The font two points smaller.
     */
    public static Font getSmallFont(Font font) {
        // Clamped at 1 point so the size never reaches zero or below; e.g. 12 gives 10, and 2.5
        // gives 1.
        return font.deriveFont(Math.max(font.getSize2D() - 2f, 1f));
    }

    private static GraphicsConfiguration getConfiguration() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }
}
