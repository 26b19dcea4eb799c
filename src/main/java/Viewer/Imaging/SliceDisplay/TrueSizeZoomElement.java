/*
 * Shows the true-size zoom as "True Size Zoom: N %". The value comes from the ZoomValue that the
 * overlay holds under ZOOM_KEY, and the static factories build its fixed, viewport and monitor
 * variants. The text falls back to "N/A" when the source is unavailable, to a calibration notice
 * for an uncalibrated image, and to the source's own message when the calculation yields null.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.DicomPrint.Composer.PrintComposerFrameState;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ValueSource;

import com.syrobex.lib.imaging.ImageId;

/**
 * An overlay element which displays the "true size" zoom: the currently selected
 * zoom in percent of the original image size.
 */
public class TrueSizeZoomElement extends OverlayAnnotation {

    public static final Object ZOOM_KEY = new Object();

    private static final String NOT_AVAILABLE = "N/A";

    public TrueSizeZoomElement(String name){
        super(name);
    }

    @Override
    public String computeText(Overlay overlay, ImageDataset dataset, ImageId image, ImageDataset properDataset, ImageId properImage) {
        // The source stored under ZOOM_KEY must be a ZoomValue, or this cast throws
        // ClassCastException.
        ZoomValue zoomValue = (ZoomValue) overlay.getValueSource(ZOOM_KEY);
        if (!zoomValue.isValueAvailable()){
            return "True Size Zoom: " + NOT_AVAILABLE;
        }

        if (!properDataset.isCalibrated(properImage)){
            return "True Size Zoom: Image Not Calibrated";
        }

        Double trueZoom = zoomValue.calculate(overlay, properDataset, properImage);
        if (trueZoom == null){
            return "True Size Zoom: " + zoomValue.getMessage();
        }

        // %.0f rounds to whole percent, so 149.6 is shown as "150 %".
        PrintfFormat printfFormat = new PrintfFormat("%.0f");
        return "True Size Zoom: " + printfFormat.sprintf(trueZoom) + " %";
    }

    /**
     * Divides the rendered zoom by the ratio of pixel size to monitor dot pitch. Pixel size is the
     * geometric mean of width and height, each divided by dotPitchUnit. A rendered zoom of 2,
     * pitch 0.25, pixel 0.5 by 0.5 and unit 100 gives 2 / (0.005 / 0.25) = 100.
     */
    static double computeZoomPercent(double renderedAbsoluteZoom, double monitorDotPitch, double pixelDotPitch, double pixelDotPitchUnit, double dotPitchUnit){
        return renderedAbsoluteZoom / (Math.sqrt((pixelDotPitch / dotPitchUnit) * (pixelDotPitchUnit / dotPitchUnit)) / monitorDotPitch);
    }

    public static ValueSource<Double> fixedZoom(double zoom) {
        return new FixedZoomValue(zoom);
    }

    public static ValueSource<Double> viewportZoom(ImageView view, PrintComposerFrameState state) {
        return new ViewportZoomValue(view, state);
    }

    public static ValueSource<Double> monitorZoom(ImageView view) {
        return new MonitorZoomValue(view);
    }

    /**
     * This needs the view's overlay to hold a ZoomValue under ZOOM_KEY, the same rule as
     * computeText.
     */
    public static void setValueAvailable(ImageView imageView, boolean valueAvailable){
        ((ZoomValue)imageView.getOverlay().getValueSource(ZOOM_KEY)).setValueAvailable(valueAvailable);
    }

    static class AccessConstructorTag {
    }
}
