/*
 * Gives renderers default answers about world coordinates, modification and volume changes, plus
 * two helpers for subclasses. createRenderParameters gathers the provider's current image, display
 * and pixel-source data into one parameter object whose rendering mode follows a flag.
 * paintMessage blanks the panel and centres a text on it. Subclasses supply render and, where
 * needed, close.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.rendering.DefaultImageRenderParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImagePixelSourceResult;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * The base of the renderers that a RenderController hands to its pipeline. A renderer that only
 * shows a message, or nothing, knows no world coordinates, has no volume to change and is redrawn
 * on every pass.
 */
public abstract class AbstractRenderer implements RenderController.Renderer {

    /**
     * Data sources and rendering settings for a volume renderer; PipelineVolumeRendererProvider
     * builds them from a FoviaVolumeDataset.
     */
    interface Provider {
        VolumeRenderDataProvider<ImageParameters> getVolumeRenderDataProvider();
        ImageRendererDataProvider getImageRendererDataProvider();
        LinearTransform1D getNormalizedPixelValueTransform();
        Interpolation getInterpolation();
        boolean hasOctree();
        double getImageQuality();
        boolean isLossyImage();
    }

    @Override
    public Coordinate4D getWorldCoordinate(Point2D point) {
        return null;
    }

    @Override
    public boolean isModified(VolumeDataContext context) {
        return true;
    }

    @Override
    public void changeVolumeDataContext(VolumeDataContext context) {
    }

    @Override
    public void close() {
    }

    /**
     * The parameters of the provider's current image as shown in its panel. Asynchronous ones are
     * for an image that is delivered after the render call.
     */
    static ImageRenderParameters createRenderParameters(Provider provider, final boolean asynchronous) {
        ImageRendererDataProvider dataProvider = provider.getImageRendererDataProvider();
        ImageParameters imageParameters = dataProvider.getImageParameters();
        // One new DisplayParameters is built from the provider's, and that same object goes both
        // into the parameters and into the slice-to-screen converter.
        DisplayParameters displayParameters = new DisplayParameters(dataProvider.getDisplayParameters());
        // Fetched once, so the pixel source and its undersampling factor come from the same
        // result.
        ImagePixelSourceResult pixelSource = dataProvider.getImagePixelSource();
        return new DefaultImageRenderParameters(dataProvider.getImageId(), imageParameters, displayParameters,
                dataProvider.getPaletteColor(),
                new JaiSliceToScreenConverter(imageParameters, displayParameters, dataProvider.getPanelSize()),
                pixelSource.getImagePixelSource(), pixelSource.getActualUndersamplingFactor(),
                dataProvider.getDisplayShutter(), dataProvider.getBitmapOverlayList(), dataProvider.getDisplayStates()) {
            // The base parameters are subclassed only to fix the rendering mode from the flag
            // captured when they are created.
            @Override
            public RenderingMode getRenderingMode() {
                return asynchronous ? RenderingMode.ASYNCHRONOUS : RenderingMode.SYNCHRONOUS;
            }
        };
    }

    /**
     * Paints the panel black with the message centred in it: the long one when it fits the panel's
     * width, else the short one.
     */
    static void paintMessage(RenderEvent event, String longMessage, String shortMessage) {
        Graphics2D g = event.getGraphics2d();
        Dimension size = event.getPanelSize();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, size.width, size.height);
        // A null long message leaves the panel plain black, so the short one is never drawn on its
        // own.
        if (longMessage == null) {
            return;
        }
        FontMetrics metrics = g.getFontMetrics();
        // A null short message means the long one is always drawn, even if it is clipped. For
        // example, a 300-pixel panel and a 340-pixel long message give the short one.
        String message = (shortMessage == null || metrics.stringWidth(longMessage) <= size.width) ? longMessage
                : shortMessage;
        g.setColor(Color.WHITE);
        // For example, panel width 400 and text width 100 give x 150, and height 300 with ascent
        // 12 gives baseline y 156. Odd sums round down, and text wider than the panel gets a
        // negative x.
        g.drawString(message, (size.width - metrics.stringWidth(message)) / 2, (size.height + metrics.getAscent()) / 2);
    }
}
