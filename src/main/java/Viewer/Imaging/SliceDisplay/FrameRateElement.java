/*
 * Shows the actual frame rate with one decimal. It reads the rate from a value source that the
 * overlay holds under FRAME_RATE_KEY. It returns empty text when there is no source, the value is
 * unavailable, or the rate is null.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ValueSource;

import com.syrobex.lib.imaging.ImageId;

public class FrameRateElement extends OverlayAnnotation {
    /**
     * A fresh identity object, so the source can only be stored or read through this constant.
     */
    public static final Object FRAME_RATE_KEY = new Object();
    private static final PrintfFormat FORMAT = new PrintfFormat("%.1f");

    protected FrameRateElement(String name) {
        super(name);
    }

    @SuppressWarnings("unchecked")
    @Override
    public String computeText(Overlay overlay, ImageDataset dataset, ImageId image, ImageDataset properDataset, ImageId properImage) {
        ValueSource<Double> frameRateValue = overlay.<Double>getValueSource(FRAME_RATE_KEY);
        if (frameRateValue == null || !frameRateValue.isValueAvailable()) {
            return "";
        }
        Double frameRate = frameRateValue.getValue();
        if (frameRate == null) {
            return "";
        }
        // For example, a rate of 24.96 is shown as "Actual Frame Rate: 25.0 fps".
        return "Actual Frame Rate: " + FORMAT.sprintf(frameRate.doubleValue()) + " fps";
    }
}
