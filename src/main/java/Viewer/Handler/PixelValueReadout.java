/*
 * Shows the value of the pixel under the mouse in the main frame's status bar. showPixelValue
 * clears the readout for a FoviaVolumeDataset or when the slice display has no valid image.
 * Otherwise updatePixelValue first offers the point to an active magnifier glass that contains it,
 * and falls back to the main slice renderer. showValueAt maps the screen point to slice
 * coordinates, and formatPixelValue turns the stored pixel into text according to whether the
 * image is monochrome, palette color or multi-component. All methods are static and share only the
 * two-decimal format.
 */
package Viewer.Handler;

import StringUtilities.PrintfFormat;
import StringUtilities.UiString;

import Viewer.Gui.Statusbar.StatusBarController;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.PaletteColor;
import com.syrobex.viewer.magglass.MagGlassOverlay;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Utility class to handle updates in pixel value readout.
 */
public class PixelValueReadout {
    /**
     * Shared formatter for monochrome values, rounding to two decimals: 12.3456 becomes "12.35".
     */
    private static final PrintfFormat valueFormat = new PrintfFormat("%.2f");

    public static void showPixelValue(ImageView imageView, Point2D currentPoint) {
        StatusBarController statusBar = imageView.getViewingArea().getViewingArea().getMainFrame().getStatusbar();

        //Do not show the pixel values for volume images
        if (imageView.getDataset() instanceof FoviaVolumeDataset) {
            statusBar.clearPixelValue();
        }
        else if (imageView.getSliceDisplay().hasValidImage()) {
            updatePixelValue(imageView, currentPoint);
        }
        else {
            statusBar.clearPixelValue();
        }
    }

    private static void showValueAt(Point2D point, StatusBarController statusBar, SliceRenderer sliceRenderer) {
        // The mapping uses the given renderer's own screen mapper, so for the magnifier the
        // coordinates refer to its magnified view.
        Point2D convertedPoint = sliceRenderer.getScreenMapper().screenToSlicePoint(point);
        // A null text, from a missing render state or a point outside the image, is passed on to
        // setPixelValue unchanged.
        statusBar.setPixelValue(convertedPoint,
                formatPixelValue(sliceRenderer, convertedPoint));
    }

    private static void updatePixelValue(ImageView imageView, Point2D currentPoint) {
        StatusBarController statusBar = imageView.getViewingArea().getViewingArea().getMainFrame().getStatusbar();
        // The magnifier takes precedence; the main slice is read only when no glass handled the
        // point.
        if (!showMagnifierValue(imageView, currentPoint)) {
            showValueAt(currentPoint, statusBar, imageView.getSliceDisplay());
        }
    }

    private static boolean showMagnifierValue(ImageView imageView, Point2D currentPoint) {
        // Only the first MagGlassOverlay found is considered.
        List<?> magGlass = imageView.getElementsOfType(MagGlassOverlay.class);
        if (!magGlass.isEmpty()) {
            MagGlassOverlay glass = (MagGlassOverlay) magGlass.get(0);
            SliceRenderer renderer = glass.getMagnifierGlass().getMagnifiedView();
            if (renderer != null && glass.getMagnifierGlass().isActive()) {
                Rectangle bounds = glass.getMagnifierGlass().getBounds();
                if (bounds.contains(currentPoint)) {
                    // The point is made local to the glass by subtracting its bounds origin. For
                    // example, the mouse at (150,120) over a glass at (100,100) gives (50,20),
                    // which the magnified renderer then maps to the slice.
                    showValueAt(new Point2D.Double(currentPoint.getX() - bounds.getX(), currentPoint.getY() - bounds.getY()),
                            imageView.getViewingArea().getViewingArea().getMainFrame().getStatusbar(), renderer);
                    return true;
                }
            }
        }
        return false;
    }

    private static String formatPixelValue(SliceRenderer sliceRenderer, Point2D point) {
        VolumeImageBuffer renderState = sliceRenderer.getCurrentRenderState();
        if (null == renderState) {
            return null;
        }
        ImageParameters params = sliceRenderer.getImageParameters();
        // Coordinates round to the nearest pixel, so 3.5 becomes 4 and 3.49 becomes 3. The bounds
        // check keeps the offset inside the buffer, and a point outside the image yields null.
        int px = (int) Math.round(point.getX());
        int py = (int) Math.round(point.getY());
        if (px >= 0 && px < params.getWidth() && py >= 0 && py < params.getHeight()) {
            int numComps = params.getNumberOfComponents();
            // This is a row-major index. For example, width 512, px 10 and py 2 give 1034.
            int offset = px + params.getWidth() * py;
            SeriesHeader series = sliceRenderer.getCurrentImageDataset().getSeriesHeader();
            ImageId imageId = sliceRenderer.getImageDataset().mapImage(sliceRenderer.getCurrentImageId());
            ImageDicomValueAccessor accessor = series.getValueAccessor(imageId);
            if (ImagingDicomUtils.isMonochrome(accessor)) {
                // Monochrome reads only the first component at offset*numComps, and the image
                // parameters convert the stored value to a real value.
                double rawValue = params.convertPixelToReal(renderState.getPixel(offset * numComps));
                return valueFormat.sprintf(rawValue);
            } else if (ImagingDicomUtils.isPaletteColor(accessor)) {
                // Palette color reads one stored index at the unscaled offset and shows the
                // looked-up entries joined by commas.
                return UiString.array(lookupPaletteColor(sliceRenderer,
                        imageId, renderState.getPixel(offset)), ",");
            } else {
                int[] values = new int[numComps];
                // Any other image copies all numComps components of this one pixel, shown like
                // "255,128,0".
                renderState.copyToInt(offset, 1, values, 0, 1, 1, numComps);
                return UiString.array(values, ",");
            }
        } else {
            return null;
        }
    }

    private static int[] lookupPaletteColor(SliceRenderer sliceRenderer, ImageId imageId, int value) {
        PaletteColor paletteColor = sliceRenderer.getCurrentImageDataset().getPaletteColor(imageId);
        if (null == paletteColor) {
            // Without a palette, the raw index is shown on its own.
            return new int[]{value};
        }
        return paletteColor.lookup(value);
    }

    public static void clearPixelValue(ImageView imageView) {
        imageView.getViewingArea().getViewingArea().getMainFrame().getStatusbar().clearPixelValue();
    }
}
