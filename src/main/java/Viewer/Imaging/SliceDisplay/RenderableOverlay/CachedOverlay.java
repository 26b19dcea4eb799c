package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * CachedOverlay caches a particular renderable for use on a particular indicator.
 */
public class CachedOverlay implements RenderableOverlay {

    private final CacheableOverlay renderable;

    private boolean rendered = false;
    private BufferedImage cachedImage = null;
    private double cachedSize;

    public CachedOverlay(CacheableOverlay renderable) {
        this.renderable = renderable;
    }

    @Override
    public void paint(Overlay overlay, Graphics2D graphics, double x, double y) {
        // The first paint always renders; after that the wrapped renderable decides whether its
        // inputs changed.
        boolean needsRerendering = !rendered || renderable.hasChanged(overlay);
        // Sizes are compared after rounding, so 19.6 and 20.4 both count as 20 and cause no
        // resize.
        boolean needsResize = isSizeChanged(cachedSize, overlay.getSize());
        if (needsRerendering || needsResize) {
            renderToCache(overlay, renderable, graphics.getDeviceConfiguration(), needsResize);
        }

        // The cached image is drawn at the rounded position; x = 3.5 lands at 4.
        graphics.drawImage(cachedImage, (int) Math.round(x), (int) Math.round(y), null);
    }

    /**
     * Always throws, because the wrapper has no inputs of its own to compare.
     */
    public boolean hasChanged(Overlay overlay) {
        throw new UnsupportedOperationException("Cached overlay indicators cannot be compared");
    }

    private boolean isSizeChanged(double oldSize, double newSize) {
        return Math.round(oldSize) != Math.round(newSize);
    }

    private void renderToCache(Overlay overlay,
                               RenderableOverlay itemToRender,
                               GraphicsConfiguration gc,
                               boolean needsResize) {
        // store the size used to render this overlay so that we
        // know whether we'll need to re-render it later.
        cachedSize = overlay.getSize();

        int imageSize = (int) Math.round(cachedSize);

        // A new image is allocated only on first use or when the rounded size changes. Otherwise
        // the old image is cleared and reused.
        if (cachedImage == null || needsResize) {
            // 10 px extra room beyond the indicator size
            cachedImage = gc.createCompatibleImage(imageSize + 10, imageSize + 10, Transparency.TRANSLUCENT);
        }

        Graphics2D g = (Graphics2D) cachedImage.getGraphics();
        RenderingUtils.setAntialiasing(g, true);
        RenderingUtils.setTextAntialiasing(g, false);

        // make the cached image transparent to start (images can be
        // reused, so we want to cover up any prior content).
        g.setComposite(AlphaComposite.Src);
        // With the Src composite, alpha 0 overwrites existing pixels instead of blending over
        // them.
        g.setColor(new Color(0, 0, 0, 0));
        g.fillRect(0, 0, cachedImage.getWidth(), cachedImage.getHeight());
        rendered = true;

        // The renderable paints at the image origin, with the Src composite still set.
        itemToRender.paint(overlay, g, 0, 0);
        g.dispose();
    }

    @Override
    public boolean isApplicable(Overlay overlay) {
        return renderable.isApplicable(overlay);
    }

    @Override
    public String getTooltip() {
        return renderable.getTooltip();
    }
}
